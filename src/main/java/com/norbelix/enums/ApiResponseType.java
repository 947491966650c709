package com.norbelix.enums;

/**
 * Selects the parcel layout of a Track. The ordinal is written into parcels, so the order stays.
 */
public enum ApiResponseType {
    SAMPLE,
    RATED_SAMPLE,
    ARTIST_TRACK,
    COMPARE_SAMPLE,
    MOST_SAMPLED
}
