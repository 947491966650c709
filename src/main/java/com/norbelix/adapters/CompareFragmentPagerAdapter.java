package com.norbelix.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norbelix.enums.TrackType;
import com.norbelix.fragments.TrackCompareFragment;
import com.norbelix.models.Sample;

/**
 * The two pages of a sample comparison: page i shows the track of TrackType.values()[i].
 */
public class CompareFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private Sample mSample;

    public CompareFragmentPagerAdapter(@NonNull FragmentManager fm, Sample sample, int behavior) {
        super(fm, behavior);
        mSample = sample;
    }

    /**
     * The sample for pages built from now on; pages already built get it through SampleEvent.
     */
    public void setSample(Sample sample) {
        mSample = sample;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return TrackCompareFragment.newInstance(mSample, TrackType.values()[position].ordinal());
    }

    @Override
    public int getCount() {
        return TrackType.values().length;
    }
}
