/*
 * Wires the application's object graph. The component is built through its Factory from the
 * application and a Context, initialize chains the providers so that each receives the providers
 * it depends on, and the inject methods push the results into the application, MainActivity and
 * SearchFragment. Providers differ in scope: the ACRCloudListenManager is built once and shared by
 * both screens, and the MainViewModel.Factory is cached after first use. The repositories, the
 * config and the subscription adapter are made afresh whenever their consumer asks. Every provider
 * field is set in initialize before any inject call can run.
 */
package com.norbelix.di;

import android.content.Context;

import com.acrcloud.rec.ACRCloudConfig;
import com.norbelix.NorbeLixApplication;
import com.norbelix.NorbeLixApplication_MembersInjector;
import com.norbelix.acrcloudlibrary.ACRCloudListenManager;
import com.norbelix.acrcloudlibrary.ACRCloudListenManager_Factory;
import com.norbelix.acrcloudlibrary.TrackIdModule_AcrCloudClientFactory;
import com.norbelix.acrcloudlibrary.TrackIdModule_AcrCloudConfigFactory;
import com.norbelix.activities.MainActivity;
import com.norbelix.activities.MainActivity_MembersInjector;
import com.norbelix.activities.MainViewModel;
import com.norbelix.activities.MainViewModel_Factory_Factory;
import com.norbelix.data.favorites.DefaultFavoritesRepository;
import com.norbelix.data.favorites.DefaultFavoritesRepository_Factory;
import com.norbelix.data.subscription.DefaultSubscriptionAdapter;
import com.norbelix.data.user.DefaultUserRepository;
import com.norbelix.data.user.DefaultUserRepository_Factory;
import com.norbelix.data.user.PrefsUserStorage_Factory;
import com.norbelix.fragments.SearchFragment;
import com.norbelix.fragments.SearchFragment_MembersInjector;
import com.norbelix.json.JsonModule_GsonFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept so that each application injection can build a subscription adapter from it.
   */
  private final NorbeLixApplication norbeLixApplication;

  private Provider<Context> applicationContextProvider;

  private Provider<DefaultFavoritesRepository> defaultFavoritesRepositoryProvider;

  private Provider<DefaultUserRepository> defaultUserRepositoryProvider;

  private Provider<MainViewModel.Factory> factoryProvider;

  private Provider<ACRCloudConfig> acrCloudConfigProvider;

  private Provider<ACRCloudListenManager> aCRCloudListenManagerProvider;

  /**
   * initialize runs inside the private constructor, so no inject method can ever see an unset
   * provider field.
   */
  private DaggerAppComponent(NorbeLixApplication norbeLixApplicationParam, Context context) {
    this.norbeLixApplication = norbeLixApplicationParam;
    initialize(norbeLixApplicationParam, context);
  }

  /**
   * Returns a new adapter on every call; nothing caches it.
   */
  private DefaultSubscriptionAdapter getDefaultSubscriptionAdapter() {
    return new DefaultSubscriptionAdapter(norbeLixApplication);
  }

  public static AppComponent.Factory factory() {
    return new Factory();
  }

  /**
   * Order matters: each create call captures the field values as they are at that moment.
   * applicationContextProvider must be assigned before the repository and config factories that
   * take it, and those must exist before the factories that wrap them, or null providers would be
   * captured.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final NorbeLixApplication norbeLixApplicationParam,
      final Context context) {
    this.applicationContextProvider = InstanceFactory.create(context);
    this.defaultFavoritesRepositoryProvider = DefaultFavoritesRepository_Factory.create(applicationContextProvider, (Provider) PrefsUserStorage_Factory.create());
    this.defaultUserRepositoryProvider = DefaultUserRepository_Factory.create(applicationContextProvider);
    // SingleCheck keeps the first MainViewModel.Factory it builds but takes no lock, so concurrent
    // first calls may each build one.
    this.factoryProvider = SingleCheck.provider(MainViewModel_Factory_Factory.create((Provider) defaultFavoritesRepositoryProvider, (Provider) defaultUserRepositoryProvider));
    this.acrCloudConfigProvider = TrackIdModule_AcrCloudConfigFactory.create(applicationContextProvider);
    // DoubleCheck builds the listen manager once under a lock, so MainActivity and SearchFragment
    // receive the same instance.
    this.aCRCloudListenManagerProvider = DoubleCheck.provider(ACRCloudListenManager_Factory.create(acrCloudConfigProvider, TrackIdModule_AcrCloudClientFactory.create(), JsonModule_GsonFactory.create()));
  }

  @Override
  public void inject(NorbeLixApplication app) {
    injectNorbeLixApplication(app);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(SearchFragment searchFragment) {
    injectSearchFragment(searchFragment);
  }

  /**
   * Each application injection gets a freshly built DefaultSubscriptionAdapter.
   */
  private NorbeLixApplication injectNorbeLixApplication(NorbeLixApplication instance) {
    NorbeLixApplication_MembersInjector.injectSubscriptionAdapter(instance, getDefaultSubscriptionAdapter());
    return instance;
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    // The view-model factory and the shared listen manager are both resolved from providers that
    // cache, so repeated activity injections reuse them.
    MainActivity_MembersInjector.injectViewModelFactory(instance, factoryProvider.get());
    MainActivity_MembersInjector.injectMACRCloudListenManager(instance, aCRCloudListenManagerProvider.get());
    return instance;
  }

  private SearchFragment injectSearchFragment(SearchFragment instance) {
    SearchFragment_MembersInjector.injectAcrCloudListenManager(instance, aCRCloudListenManagerProvider.get());
    return instance;
  }

  /**
   * Rejects a null application or Context with a NullPointerException before any provider is
   * wired.
   */
  private static final class Factory implements AppComponent.Factory {
    @Override
    public AppComponent create(NorbeLixApplication app,
        Context applicationContext) {
      Preconditions.checkNotNull(app);
      Preconditions.checkNotNull(applicationContext);
      return new DaggerAppComponent(app, applicationContext);
    }
  }
}
