package com.norbelix.activities;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.norbelix.data.favorites.FavoritesRepository;
import com.norbelix.data.user.UserRepository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import dagger.Reusable;
import timber.log.Timber;

/**
 * Keeps the main screen's user data fresh: the logged-in user's profile and favourites are fetched
 * again off the main thread.
 */
public class MainViewModel extends ViewModel {

    private final FavoritesRepository mFavoritesRepository;
    private final UserRepository mUserRepository;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    MainViewModel(FavoritesRepository favoritesRepository, UserRepository userRepository) {
        mFavoritesRepository = favoritesRepository;
        mUserRepository = userRepository;
    }

    public void refreshUser() {
        mExecutor.execute(() -> {
            try {
                mUserRepository.refreshUser();
            } catch (RuntimeException e) {
                Timber.e(e, "refreshing the user failed");
            }
        });
    }

    public void syncFavorites() {
        mExecutor.execute(() -> {
            try {
                mFavoritesRepository.syncFavorites();
            } catch (RuntimeException e) {
                Timber.e(e, "syncing the favourites failed");
            }
        });
    }

    @Override
    protected void onCleared() {
        mExecutor.shutdown();
    }

    @Reusable
    public static class Factory implements ViewModelProvider.Factory {
        private final FavoritesRepository mFavoritesRepository;
        private final UserRepository mUserRepository;

        @Inject
        public Factory(FavoritesRepository favoritesRepository, UserRepository userRepository) {
            mFavoritesRepository = favoritesRepository;
            mUserRepository = userRepository;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new MainViewModel(mFavoritesRepository, mUserRepository);
        }
    }
}
