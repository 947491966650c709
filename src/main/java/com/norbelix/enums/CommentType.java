/*
 * Two kinds of comment target: a sample or an artist.
 */
package com.norbelix.enums;

public enum CommentType {
    SAMPLE,
    ARTIST
}
