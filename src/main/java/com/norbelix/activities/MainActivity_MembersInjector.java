package com.norbelix.activities;

import com.norbelix.acrcloudlibrary.ACRCloudListenManager;

public final class MainActivity_MembersInjector {
  public static void injectViewModelFactory(MainActivity instance,
      MainViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectMACRCloudListenManager(MainActivity instance,
      ACRCloudListenManager mACRCloudListenManager) {
    instance.mACRCloudListenManager = mACRCloudListenManager;
  }
}
