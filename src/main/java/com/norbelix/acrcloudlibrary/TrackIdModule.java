package com.norbelix.acrcloudlibrary;

import android.content.Context;

import com.acrcloud.rec.ACRCloudClient;
import com.acrcloud.rec.ACRCloudConfig;

import dagger.Module;
import dagger.Provides;

@Module
public class TrackIdModule {

    /**
     * The ACRCloud recognition host: the system property "norbelix.acrcloud.host", so a run or
     * test points it at the recogniser it uses.
     */
    public static String ACRCLOUD_HOST = System.getProperty("norbelix.acrcloud.host", "localhost");

    @Provides
    public static ACRCloudClient acrCloudClient() {
        return new ACRCloudClient();
    }

    @Provides
    public static ACRCloudConfig acrCloudConfig(Context appContext) {
        ACRCloudConfig config = new ACRCloudConfig();
        config.context = appContext;
        config.host = ACRCLOUD_HOST;
        return config;
    }
}
