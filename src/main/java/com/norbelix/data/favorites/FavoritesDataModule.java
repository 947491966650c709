/*
 * Makes Dagger supply DefaultFavoritesRepository wherever a FavoritesRepository is injected.
 */
package com.norbelix.data.favorites;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class FavoritesDataModule {
    @Binds
    abstract FavoritesRepository bindFavoritesRepository(DefaultFavoritesRepository repository);
}
