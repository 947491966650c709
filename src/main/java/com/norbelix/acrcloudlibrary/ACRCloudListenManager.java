package com.norbelix.acrcloudlibrary;

import com.acrcloud.rec.ACRCloudClient;
import com.acrcloud.rec.ACRCloudConfig;
import com.google.gson.Gson;
import com.norbelix.di.AppScope;

import javax.inject.Inject;

/**
 * Listens through ACRCloud and hands what it recognised to the track match.
 */
@AppScope
public class ACRCloudListenManager {
    private final ACRCloudConfig mConfig;
    private final ACRCloudClient mClient;
    private final Gson mGson;

    @Inject
    public ACRCloudListenManager(ACRCloudConfig config, ACRCloudClient client, Gson gson) {
        mConfig = config;
        mClient = client;
        mGson = gson;
    }
}
