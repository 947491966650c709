/*
 * Builds ACRCloudListenManager instances for dependency injection: get() asks each of the three
 * providers for its value and passes them to the constructor in the order config, client, Gson.
 */
package com.norbelix.acrcloudlibrary;

import com.acrcloud.rec.ACRCloudClient;
import com.acrcloud.rec.ACRCloudConfig;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ACRCloudListenManager_Factory implements Factory<ACRCloudListenManager> {
  private final Provider<ACRCloudConfig> configProvider;

  private final Provider<ACRCloudClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public ACRCloudListenManager_Factory(Provider<ACRCloudConfig> configProvider,
      Provider<ACRCloudClient> clientProvider, Provider<Gson> gsonProvider) {
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ACRCloudListenManager get() {
    // Each call constructs a new manager; this class keeps none.
    return newInstance(configProvider.get(), clientProvider.get(), gsonProvider.get());
  }

  public static ACRCloudListenManager_Factory create(Provider<ACRCloudConfig> configProvider,
      Provider<ACRCloudClient> clientProvider, Provider<Gson> gsonProvider) {
    return new ACRCloudListenManager_Factory(configProvider, clientProvider, gsonProvider);
  }

  /**
   * Builds a manager straight from given values, with no providers involved.
   */
  public static ACRCloudListenManager newInstance(ACRCloudConfig config, ACRCloudClient client,
      Gson gson) {
    return new ACRCloudListenManager(config, client, gson);
  }
}
