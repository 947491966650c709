package com.norbelix.events;

import com.norbelix.models.Sample;

/**
 * Carries a sample whose average, count and own rating were just updated by a vote.
 */
public class RatingEvent {
    public final Sample sample;

    public RatingEvent(Sample sample) {
        this.sample = sample;
    }
}
