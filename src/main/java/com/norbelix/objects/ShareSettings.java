package com.norbelix.objects;

import com.google.gson.annotations.SerializedName;

/**
 * What the user lets the app post to Facebook.
 */
public class ShareSettings {
    @SerializedName("post_comment_on")
    public boolean postComment;
    @SerializedName("post_sample_favorite")
    public boolean postSampleFavorite;
    @SerializedName("post_sample_play")
    public boolean postSamplePlay;
    @SerializedName("post_sample_rate")
    public boolean postSampleRate;
}
