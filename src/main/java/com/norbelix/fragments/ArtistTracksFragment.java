/*
 * Puts the artist's track list and the sort drawer on a two-page pager, the drawer page taking 0.8
 * of the width, and adds a sort action that moves between the two pages. Each page is built from
 * the artist id in the arguments, only when the pager asks for it.
 */
package com.norbelix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norbelix.R;
import com.norbelix.databinding.FragmentArtistTabsBinding;

/**
 * An artist's tracks on the first page of a pager; its second, narrower page is the sort drawer
 * (swiped in, or opened with the sort action). Both pages stay resumed, so the drawer's SortEvent
 * reaches the list.
 */
public class ArtistTracksFragment extends Fragment {

    /**
     * With 0.8, part of the list stays visible beside the open drawer.
     */
    private static final float DRAWER_WIDTH = 0.8f;

    private FragmentArtistTabsBinding mBinding;

    public static ArtistTracksFragment newInstance(long artistId) {
        ArtistTracksFragment fragment = new ArtistTracksFragment();
        Bundle args = new Bundle();
        args.putLong("artist_id", artistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentArtistTabsBinding.inflate(inflater, container, false);
        // Final so the pager adapter can capture it when it builds the list page.
        final long artistId = requireArguments().getLong("artist_id");
        // The older behaviour resumes every page, not only the current one.
        mBinding.artistTrackPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only for a position it holds no fragment for, so a kept
                // list page is not rebuilt with new arguments.
                return position == 0 ? ArtistTrackListFragment.newInstance(artistId) : SortDrawerFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public float getPageWidth(int position) {
                return position == 0 ? 1f : DRAWER_WIDTH;
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.artist_tracks, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // mBinding is null between onDestroyView and the next view. Then the item falls through to
        // the default handling.
        if (item.getItemId() == R.id.action_sort && mBinding != null) {
            // Moves to the drawer from the list and back to the list from the drawer.
            mBinding.artistTrackPager.setCurrentItem(mBinding.artistTrackPager.getCurrentItem() == 0 ? 1 : 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }
}
