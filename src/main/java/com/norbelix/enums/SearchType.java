/*
 * Whether a search looks for artists or for tracks.
 */
package com.norbelix.enums;

public enum SearchType {
    ARTIST,
    TRACK
}
