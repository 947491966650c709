package com.norbelix.data.user;

public interface UserRepository {
    /**
     * Fetches the logged-in user's profile again and stores it; blocks on the network.
     */
    void refreshUser();
}
