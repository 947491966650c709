/*
 * The part of a track that a sample takes, read by Gson from JSON through each constant's
 * serialized name.
 */
package com.norbelix.enums;

import com.google.gson.annotations.SerializedName;

public enum PartSampled {
    @SerializedName("bass")
    BASS,
    @SerializedName("drum_loop")
    DRUM_LOOP,
    @SerializedName("hook")
    HOOK,
    @SerializedName("vocals")
    VOCALS,
    @SerializedName("whole_track")
    WHOLE_TRACK,
    @SerializedName("other")
    OTHER
}
