package com.norbelix.models;

import com.google.gson.annotations.SerializedName;

/**
 * A store link for buying a track.
 */
public class UrlResponse {
    @SerializedName("url")
    public String mUrl;
}
