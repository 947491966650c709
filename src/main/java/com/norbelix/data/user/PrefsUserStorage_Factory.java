/*
 * Dagger factory for PrefsUserStorage: create() always returns the one shared factory held in
 * InstanceHolder, while get() and newInstance() build a new storage object on each call.
 */
package com.norbelix.data.user;

import dagger.internal.Factory;

public final class PrefsUserStorage_Factory implements Factory<PrefsUserStorage> {
  @Override
  public PrefsUserStorage get() {
    return newInstance();
  }

  public static PrefsUserStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PrefsUserStorage newInstance() {
    return new PrefsUserStorage();
  }

  private static final class InstanceHolder {
    private static final PrefsUserStorage_Factory INSTANCE = new PrefsUserStorage_Factory();
  }
}
