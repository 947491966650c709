package com.norbelix.enums;

/**
 * The pages of a sample comparison, in pager order.
 */
public enum TrackType {
    DEST_TRACK,
    SOURCE_TRACK
}
