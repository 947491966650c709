package com.norbelix.events;

/**
 * Posted when a search found no artist, so the track results are shown instead.
 */
public class NoResultsEvent {
}
