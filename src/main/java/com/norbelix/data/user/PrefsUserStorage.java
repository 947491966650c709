/*
 * Answers login state and user id by passing each call on to Utils, so it keeps no state of its
 * own.
 */
package com.norbelix.data.user;

import com.norbelix.utils.Utils;

import javax.inject.Inject;

public class PrefsUserStorage implements UserStorage {

    @Inject
    public PrefsUserStorage() {
    }

    @Override
    public boolean isLoggedIn() {
        return Utils.isLoggedIn();
    }

    @Override
    public long getUserId() {
        return Utils.getUserIdFromPrefs();
    }
}
