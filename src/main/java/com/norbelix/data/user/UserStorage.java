package com.norbelix.data.user;

/**
 * Where the logged-in user's id is kept.
 */
public interface UserStorage {
    boolean isLoggedIn();

    long getUserId();
}
