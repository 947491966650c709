package com.norbelix.acrcloudlibrary;

import android.content.Context;

import com.acrcloud.rec.ACRCloudClient;
import com.acrcloud.rec.ACRCloudConfig;

import dagger.Module;
import dagger.Provides;

@Module
public class TrackIdModule {

    @Provides
    public static ACRCloudClient acrCloudClient() {
        return new ACRCloudClient();
    }

    @Provides
    public static ACRCloudConfig acrCloudConfig(Context appContext) {
        ACRCloudConfig config = new ACRCloudConfig();
        config.context = appContext;
        return config;
    }
}
