package com.norbelix.activities;

import com.norbelix.data.favorites.FavoritesRepository;
import com.norbelix.data.user.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory_Factory implements Factory<MainViewModel.Factory> {
  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public MainViewModel_Factory_Factory(Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public MainViewModel.Factory get() {
    return newInstance(favoritesRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static MainViewModel_Factory_Factory create(
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new MainViewModel_Factory_Factory(favoritesRepositoryProvider, userRepositoryProvider);
  }

  public static MainViewModel.Factory newInstance(FavoritesRepository favoritesRepository,
      UserRepository userRepository) {
    return new MainViewModel.Factory(favoritesRepository, userRepository);
  }
}
