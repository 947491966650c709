package com.norbelix.api.models;

import com.norbelix.models.Track;

import nl.qbusict.cupboard.annotation.Column;

/**
 * One identification request: what ACRCloud heard and the catalogue track it matched, if any.
 */
public class IDHistoryResultObject {
    @Column("_id")
    public Long id;
    public String title;
    public String artist;
    public String acrid;
    public String created;
    public Track matched_track;
}
