/*
 * Sets the listen manager field of a SearchFragment; the field is package-private, so this class
 * in the same package can write it.
 */
package com.norbelix.fragments;

import com.norbelix.acrcloudlibrary.ACRCloudListenManager;

public final class SearchFragment_MembersInjector {
  public static void injectAcrCloudListenManager(SearchFragment instance,
      ACRCloudListenManager acrCloudListenManager) {
    instance.acrCloudListenManager = acrCloudListenManager;
  }
}
