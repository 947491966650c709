/*
 * Builds an ACRCloudConfig from the application Context. The factory keeps a Context provider, and
 * each get() takes a Context from it and passes it to TrackIdModule.acrCloudConfig, so nothing is
 * cached here.
 */
package com.norbelix.acrcloudlibrary;

import android.content.Context;

import com.acrcloud.rec.ACRCloudConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackIdModule_AcrCloudConfigFactory implements Factory<ACRCloudConfig> {
  private final Provider<Context> appContextProvider;

  public TrackIdModule_AcrCloudConfigFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ACRCloudConfig get() {
    return acrCloudConfig(appContextProvider.get());
  }

  /**
   * Unlike the client factory, which shares one instance, each call returns a new factory bound to
   * the given provider.
   */
  public static TrackIdModule_AcrCloudConfigFactory create(
      Provider<Context> appContextProvider) {
    return new TrackIdModule_AcrCloudConfigFactory(appContextProvider);
  }

  public static ACRCloudConfig acrCloudConfig(Context appContext) {
    // A null config from the module fails here with a NullPointerException instead of reaching the
    // listen manager.
    return Preconditions.checkNotNull(TrackIdModule.acrCloudConfig(appContext), "Cannot return null from a non-@Nullable @Provides method");
  }
}
