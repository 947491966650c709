/*
 * Shows one chart as a tab strip. onCreate reads the ChartsObject from the intent, turns its id
 * into section names with sections(), and the pager's adapter makes one ChartsCategoriesFragment
 * per section, passing the section name, tab position and chart id. mSections is shared by the
 * adapter and retryAllTabs, so it is set before the adapter is attached.
 */
package com.norbelix.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.norbelix.R;
import com.norbelix.fragments.ChartsCategoriesFragment;
import com.norbelix.objects.ChartsObject;

/**
 * One chart (extra "chart_category", a ChartsObject) as tabs, one per section of the chart: a
 * chart of samples, artists or tracks has a tab for samples, covers and remixes; popular artists
 * has one.
 */
public class ChartsCategoriesActivity extends BaseActivity {

    private ViewPager mPager;
    private String[] mSections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts_categories);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here since setSupportActionBar ran just before; the up arrow is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ChartsObject chart = getIntent().getParcelableExtra("chart_category");
        setTitle(chart.mTitle);
        mSections = sections(chart.mId);

        mPager = findViewById(R.id.pager);
        // A limit equal to the tab count keeps every tab's fragment alive, so retryAllTabs can
        // find each one by tag.
        mPager.setOffscreenPageLimit(mSections.length);
        mPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), chart.mId));
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(mPager);
    }

    /**
     * The section names of a chart, in tab order (tab 0 samples, 1 covers, 2 remixes).
     */
    private static String[] sections(int chartId) {
        String prefix;
        String[] kinds = {"samples", "covers", "remixes"};
        // Chart ids with fixed names return early; the rest build names from a prefix, e.g.
        // latest_sample gives latest_samples, latest_covers, latest_remixes, and any other id
        // falls back to the hot_ names.
        if (chartId == R.id.hot_artist) {
            return new String[] {"popular_artists"};
        } else if (chartId == R.id.influential_artist) {
            return new String[] {"most_sampled_artists", "most_covered_artists", "most_remixed_artists"};
        } else if (chartId == R.id.connected_artist) {
            return new String[] {"most_sampling_artists", "most_covering_artists", "most_remixing_artists"};
        } else if (chartId == R.id.hall_of_fame) {
            return new String[] {"most_sampled_tracks", "most_covered_tracks", "most_remixed_tracks"};
        } else if (chartId == R.id.top_rated) {
            prefix = "top_rated_";
        } else if (chartId == R.id.latest_sample) {
            prefix = "latest_";
        } else {
            prefix = "hot_";
        }
        String[] sections = new String[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            sections[i] = prefix + kinds[i];
        }
        return sections;
    }

    /**
     * Loads every tab again from its first page, after a failed load.
     */
    public void retryAllTabs() {
        // retry() removes the failure notices on screen first.
        retry();
        for (int i = 0; i < mSections.length; i++) {
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>".
            Fragment tab = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            // A tab whose fragment does not exist yet is found as null and skipped.
            if (tab instanceof ChartsCategoriesFragment) {
                ((ChartsCategoriesFragment) tab).callApi();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen rather than navigating to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class TabsAdapter extends FragmentPagerAdapter {
        private final int mChartId;

        TabsAdapter(FragmentManager fm, int chartId) {
            // With this behaviour pages learn of becoming visible through setUserVisibleHint.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
            mChartId = chartId;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The position doubles as the fragment's tab index, matching the order of mSections.
            return ChartsCategoriesFragment.newInstance(mSections[position], position, mChartId);
        }

        @Override
        public int getCount() {
            return mSections.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The single-section chart has no sample, cover or remix split, so it gets one artists
            // title.
            if (mSections.length == 1) {
                return getString(R.string.chart_tab_artists);
            }
            // Indexed by position, so the array's entries must follow the samples, covers, remixes
            // order of sections().
            return getResources().getStringArray(R.array.chart_tabs)[position];
        }
    }
}
