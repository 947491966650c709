/*
 * Event carrying one Sample, handed unchanged from the constructor to getSample.
 */
package com.norbelix.events;

import com.norbelix.models.Sample;

public class SampleEvent {
    private final Sample mSample;

    public SampleEvent(Sample sample) {
        mSample = sample;
    }

    public Sample getSample() {
        return mSample;
    }
}
