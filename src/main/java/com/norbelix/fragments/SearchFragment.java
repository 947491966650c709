package com.norbelix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norbelix.BusProvider;
import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.acrcloudlibrary.ACRCloudListenManager;
import com.norbelix.databinding.FragmentSearchBinding;
import com.norbelix.enums.SearchType;
import com.norbelix.events.SearchEvent;

/**
 * The search section: artist and track results for a query, and the listen area.
 */
public class SearchFragment extends Fragment {

    ACRCloudListenManager acrCloudListenManager;

    private FragmentSearchBinding mBinding;

    @Override
    public void onAttach(Context context) {
        ((NorbeLixApplication) context.getApplicationContext()).getAppComponent().inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentSearchBinding.inflate(inflater, container, false);
        mBinding.pagerSearch.setAdapter(new SearchPagerAdapter(getChildFragmentManager()));
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /**
     * Shows the results in place of the listen area and hands the query to both tabs, starting on
     * the artist tab. An empty query does nothing.
     */
    public void search(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        mBinding.tapToListenArea.setVisibility(View.GONE);
        mBinding.searchWrapper.setVisibility(View.VISIBLE);
        mBinding.pagerSearch.setCurrentItem(SearchType.ARTIST.ordinal());
        BusProvider.getInstance().post(new SearchEvent(query));
    }

    public void selectTrackTab() {
        mBinding.pagerSearch.setCurrentItem(SearchType.TRACK.ordinal());
    }

    /**
     * One SearchListFragment per SearchType, in the order of the constants.
     */
    private class SearchPagerAdapter extends FragmentPagerAdapter {

        SearchPagerAdapter(FragmentManager fm) {
            // Both tabs are resumed, so both are on the bus when a query is posted.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return SearchListFragment.newInstance(SearchType.values()[position]);
        }

        @Override
        public int getCount() {
            return SearchType.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == SearchType.ARTIST.ordinal() ? R.string.search_tab_artists
                    : R.string.search_tab_tracks);
        }
    }
}
