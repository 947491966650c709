/*
 * Refreshes the current user's profile through UserService with the injected Context, and does
 * nothing at all when Utils reports that no one is logged in.
 */
package com.norbelix.data.user;

import android.content.Context;

import com.norbelix.services.UserService;
import com.norbelix.utils.Utils;

import javax.inject.Inject;

public class DefaultUserRepository implements UserRepository {
    private final Context mContext;

    @Inject
    public DefaultUserRepository(Context context) {
        mContext = context;
    }

    @Override
    public void refreshUser() {
        if (Utils.isLoggedIn()) {
            UserService.getCurrentUser(mContext);
        }
    }
}
