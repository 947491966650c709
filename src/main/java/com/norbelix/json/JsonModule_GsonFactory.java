/*
 * Supplies the app's Gson to Dagger. get() and gson() both call JsonModule.gson(), so each call
 * builds a new Gson, and a null result is turned into an exception.
 */
package com.norbelix.json;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JsonModule_GsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return gson();
  }

  public static JsonModule_GsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gson gson() {
    return Preconditions.checkNotNull(JsonModule.gson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final JsonModule_GsonFactory INSTANCE = new JsonModule_GsonFactory();
  }
}
