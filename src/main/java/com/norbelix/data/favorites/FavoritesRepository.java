package com.norbelix.data.favorites;

public interface FavoritesRepository {
    /**
     * Stores the logged-in user's favourites from the API in the provider; blocks on the network.
     */
    void syncFavorites();
}
