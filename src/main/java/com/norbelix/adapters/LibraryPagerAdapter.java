/*
 * Two tabs of the scanned library: position 0 lists artists, any other position tracks. The tab
 * titles format the stored counts, which the set methods replace. instantiateItem hands each tab a
 * reference to this adapter, and the adapter holds the parent MyLibraryFragment, so a tab can
 * reach the parent through getParentFrag().
 */
package com.norbelix.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norbelix.R;
import com.norbelix.fragments.LibraryListFragment;
import com.norbelix.fragments.MyLibraryFragment;

/**
 * The two tabs of the scanned library, artists then tracks, each titled with its count.
 */
public class LibraryPagerAdapter extends FragmentPagerAdapter {

    private static final int TAB_ARTISTS = 0;

    private final Context mContext;
    private int mTracksCount;
    private int mArtistsCount;
    private MyLibraryFragment mParentFrag;

    public LibraryPagerAdapter(FragmentManager fm, Context context, int tracksCount, int artistsCount) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older paging where off-screen tabs are resumed
        // and told their visibility through setUserVisibleHint.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mContext = context;
        mTracksCount = tracksCount;
        mArtistsCount = artistsCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only position 0 builds the artists tab; position 1 builds the tracks tab.
        return LibraryListFragment.newInstance(position == TAB_ARTISTS);
    }

    /**
     * Each tab reports to this adapter, also when the fragment manager restored the tab itself.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super returns either a fragment just made by getItem or one the fragment manager already
        // held for this position, and getItem is skipped in the second case, so the link is set
        // here to cover both.
        LibraryListFragment fragment = (LibraryListFragment) super.instantiateItem(container, position);
        fragment.setParentAdapter(this);
        return fragment;
    }

    @Override
    public int getCount() {
        // Always two tabs, matching the two branches of getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == TAB_ARTISTS) {
            // E.g. with mArtistsCount 5, the title is library_tab_artists formatted with 5.
            return mContext.getString(R.string.library_tab_artists, mArtistsCount);
        }
        return mContext.getString(R.string.library_tab_tracks, mTracksCount);
    }

    public void setParentFrag(MyLibraryFragment parentFrag) {
        mParentFrag = parentFrag;
    }

    public MyLibraryFragment getParentFrag() {
        return mParentFrag;
    }

    /**
     * Neither setter notifies; the new count shows when the tab strip next reads getPageTitle.
     */
    public void setArtistTitle(int count) {
        mArtistsCount = count;
    }

    public void setTrackTitle(int count) {
        mTracksCount = count;
    }
}
