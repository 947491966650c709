/*
 * Builds DefaultFavoritesRepository objects for Dagger. get() pulls a Context and a UserStorage
 * from the two providers on every call. create wraps the providers, and newInstance calls the
 * constructor with values the caller already has.
 */
package com.norbelix.data.favorites;

import android.content.Context;

import com.norbelix.data.user.UserStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultFavoritesRepository_Factory implements Factory<DefaultFavoritesRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<UserStorage> userStorageProvider;

  public DefaultFavoritesRepository_Factory(Provider<Context> contextProvider,
      Provider<UserStorage> userStorageProvider) {
    this.contextProvider = contextProvider;
    this.userStorageProvider = userStorageProvider;
  }

  @Override
  public DefaultFavoritesRepository get() {
    // Each call builds a new repository. Whether the Context and UserStorage are shared is up to
    // the providers.
    return newInstance(contextProvider.get(), userStorageProvider.get());
  }

  public static DefaultFavoritesRepository_Factory create(Provider<Context> contextProvider,
      Provider<UserStorage> userStorageProvider) {
    return new DefaultFavoritesRepository_Factory(contextProvider, userStorageProvider);
  }

  public static DefaultFavoritesRepository newInstance(Context context, UserStorage userStorage) {
    return new DefaultFavoritesRepository(context, userStorage);
  }
}
