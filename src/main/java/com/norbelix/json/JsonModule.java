package com.norbelix.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norbelix.models.ApiResponse;

import dagger.Module;
import dagger.Provides;

@Module
public class JsonModule {

    /**
     * The app's Gson: list responses pick each object's model themselves.
     */
    @Provides
    public static Gson gson() {
        return new GsonBuilder()
                .registerTypeAdapter(ApiResponse.class, new ApiResponse.Deserializer())
                .create();
    }
}
