/*
 * Implements FavoritesRepository through UserService, passing the user id as a string. Nothing is
 * fetched while no user is logged in.
 */
package com.norbelix.data.favorites;

import android.content.Context;

import com.norbelix.data.user.UserStorage;
import com.norbelix.services.UserService;

import javax.inject.Inject;

public class DefaultFavoritesRepository implements FavoritesRepository {
    private final Context mContext;
    private final UserStorage mUserStorage;

    @Inject
    public DefaultFavoritesRepository(Context context, UserStorage userStorage) {
        mContext = context;
        mUserStorage = userStorage;
    }

    @Override
    public void syncFavorites() {
        if (mUserStorage.isLoggedIn()) {
            UserService.getUserFavorites(mContext, String.valueOf(mUserStorage.getUserId()));
        }
    }
}
