/*
 * Holds the share URL the API returns under the key "url".
 */
package com.norbelix.models;

import com.google.gson.annotations.SerializedName;

public class ShareLink {
    @SerializedName("url")
    public String mUrl;
}
