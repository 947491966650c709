/*
 * Supplies the ACRCloudClient for injection. create() returns one shared factory, kept in a holder
 * class that loads on first use, and every get() calls TrackIdModule.acrCloudClient() again
 * instead of caching the client.
 */
package com.norbelix.acrcloudlibrary;

import com.acrcloud.rec.ACRCloudClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackIdModule_AcrCloudClientFactory implements Factory<ACRCloudClient> {
  @Override
  public ACRCloudClient get() {
    return acrCloudClient();
  }

  public static TrackIdModule_AcrCloudClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ACRCloudClient acrCloudClient() {
    // If the module returns null, this throws a NullPointerException with this message.
    return Preconditions.checkNotNull(TrackIdModule.acrCloudClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final TrackIdModule_AcrCloudClientFactory INSTANCE = new TrackIdModule_AcrCloudClientFactory();
  }
}
