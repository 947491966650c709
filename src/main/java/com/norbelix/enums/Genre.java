package com.norbelix.enums;

import com.google.gson.annotations.SerializedName;

/**
 * The ordinal travels in parcels, so the order stays.
 */
public enum Genre {
    @SerializedName("other")
    OTHER,
    @SerializedName("hip_hop")
    HIP_HOP,
    @SerializedName("electronic")
    ELECTRONIC,
    @SerializedName("rock_pop")
    ROCK_POP,
    @SerializedName("soul_funk_disco")
    SOUL_FUNK_DISCO,
    @SerializedName("jazz_blues")
    JAZZ_BLUES,
    @SerializedName("reggae")
    REGGAE
}
