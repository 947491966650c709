package com.norbelix.api.models;

import com.norbelix.models.Track;

import java.util.List;

/**
 * The catalogue tracks that match an identified title and artist, best first.
 */
public class MatchedTrackResult {
    public List<Track> objects;
}
