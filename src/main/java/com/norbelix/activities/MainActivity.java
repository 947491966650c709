package com.norbelix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.acrcloudlibrary.ACRCloudListenManager;
import com.norbelix.fragments.ChartsFragment;
import com.norbelix.fragments.FavoritesFragment;
import com.norbelix.fragments.MyLibraryFragment;
import com.norbelix.fragments.SearchFragment;
import com.norbelix.interfaces.SubscriptionsListener;

import java.util.function.Supplier;

/**
 * The launcher: the main sections as tabs, settings in the menu.
 */
public class MainActivity extends BaseActivity implements SubscriptionsListener {

    /**
     * The sections in tab order: title and a new fragment for it.
     */
    private static final int[] SECTION_TITLES = {R.string.section_search, R.string.section_charts,
            R.string.section_library, R.string.section_favorites};
    private static final Supplier<?>[] SECTIONS = {SearchFragment::new, ChartsFragment::new,
            MyLibraryFragment::new, FavoritesFragment::new};

    MainViewModel.Factory viewModelFactory;
    ACRCloudListenManager mACRCloudListenManager;

    private MainViewModel mViewModel;
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((NorbeLixApplication) getApplication()).getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mPager = findViewById(R.id.pager);
        mPager.setOffscreenPageLimit(SECTIONS.length);
        mPager.setAdapter(new SectionsAdapter(getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(mPager);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The favourites list shows what the provider holds: bring it up to date.
                if (SECTION_TITLES[position] == R.string.section_favorites) {
                    mViewModel.syncFavorites();
                }
            }
        });

        mViewModel = new ViewModelProvider(this, viewModelFactory).get(MainViewModel.class);
        if (savedInstanceState == null) {
            mViewModel.refreshUser();
        }
    }

    /**
     * The tabs name the sections, so the toolbar keeps the app's name when a section (the charts)
     * sets the title.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(getString(R.string.app_name), color);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the search section and hands it the query.
     */
    private void search(String query) {
        for (int i = 0; i < SECTIONS.length; i++) {
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>".
            Fragment section = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            if (section instanceof SearchFragment) {
                mPager.setCurrentItem(i);
                ((SearchFragment) section).search(query);
            }
        }
    }

    private class SectionsAdapter extends FragmentPagerAdapter {
        SectionsAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return (Fragment) SECTIONS[position].get();
        }

        @Override
        public int getCount() {
            return SECTIONS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(SECTION_TITLES[position]);
        }
    }
}
