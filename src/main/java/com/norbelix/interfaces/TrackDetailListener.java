package com.norbelix.interfaces;

import com.norbelix.models.Track;

/**
 * Taps on the six counts of TrackDetailFragment, handled by its parent fragment.
 */
public interface TrackDetailListener {
    void onContainsSampleTapped(Track track);

    void onWasSampledInTapped(Track track);

    void onCoverOfTapped(Track track);

    void onCoveredInTapped(Track track);

    void onRemixOfTapped(Track track);

    void onRemixedInTapped(Track track);
}
