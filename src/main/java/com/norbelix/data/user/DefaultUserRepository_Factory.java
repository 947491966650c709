/*
 * Dagger factory for DefaultUserRepository: get() pulls a Context from the provider on every call
 * and so hands out a new repository each time, create() wraps a provider, and newInstance() builds
 * straight from a Context.
 */
package com.norbelix.data.user;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultUserRepository_Factory implements Factory<DefaultUserRepository> {
  private final Provider<Context> contextProvider;

  public DefaultUserRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultUserRepository get() {
    return newInstance(contextProvider.get());
  }

  public static DefaultUserRepository_Factory create(Provider<Context> contextProvider) {
    return new DefaultUserRepository_Factory(contextProvider);
  }

  public static DefaultUserRepository newInstance(Context context) {
    return new DefaultUserRepository(context);
  }
}
