/*
 * Media hosts parsed by Gson from their JSON names; the JSON value other maps to
 * NOT_IMPLEMENT_YET.
 */
package com.norbelix.enums;

import com.google.gson.annotations.SerializedName;

public enum MediaType {
    @SerializedName("youtube")
    YOUTUBE,
    @SerializedName("vimeo")
    VIMEO,
    @SerializedName("spotify")
    SPOTIFY,
    @SerializedName("soundcloud")
    SOUNDCLOUD,
    @SerializedName("other")
    NOT_IMPLEMENT_YET
}
