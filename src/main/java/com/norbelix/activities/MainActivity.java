package com.norbelix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.acrcloudlibrary.ACRCloudListenManager;
import com.norbelix.acrcloudlibrary.ACRCloudMusic;
import com.norbelix.dialog.TrackIdentificationDialog;
import com.norbelix.fragments.ChartsFragment;
import com.norbelix.fragments.FavoritesFragment;
import com.norbelix.fragments.IDHistoryFragment;
import com.norbelix.fragments.MyLibraryFragment;
import com.norbelix.fragments.SearchFragment;
import com.norbelix.interfaces.SubscriptionsListener;
import com.norbelix.models.Track;
import com.norbelix.models.UserProfile;
import com.norbelix.services.UserService;
import com.norbelix.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.function.Supplier;

/**
 * The launcher: the main sections as tabs, settings in the menu.
 */
public class MainActivity extends BaseActivity implements SubscriptionsListener,
        IDHistoryFragment.OnUserLoggedInListener, IDHistoryFragment.OnItemClickedListener {

    /**
     * The sections in tab order: title and a new fragment for it.
     */
    private static final int[] SECTION_TITLES = {R.string.section_search, R.string.section_charts,
            R.string.section_library, R.string.section_favorites, R.string.section_id_history};
    private static final Supplier<?>[] SECTIONS = {SearchFragment::new, ChartsFragment::new,
            MyLibraryFragment::new, FavoritesFragment::new, IDHistoryFragment::new};

    MainViewModel.Factory viewModelFactory;
    ACRCloudListenManager mACRCloudListenManager;

    private MainViewModel mViewModel;
    private ViewPager mPager;
    private TrackIdentificationDialog mTrackIdDialog;
    /**
     * The ID history page asked for last, while it loads; -1 when none is loading.
     */
    private int mHistoryOffset = -1;
    /**
     * Whose ID history the list holds.
     */
    private long mHistoryUserId = -1;

    /**
     * UserService's answers: 100/101 end a listen (track matched or not), 102/103 a page of the
     * ID history (loaded or none).
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("action", 0)) {
                case 100:
                case 101:
                    showTrackIdentification();
                    // The server keeps the listen in the user's history: its first page again.
                    if (Utils.isLoggedIn()) {
                        getIDHistoryFromServer(0);
                    }
                    break;
                case 102:
                    onIDHistoryLoaded(true);
                    break;
                case 103:
                    onIDHistoryLoaded(false);
                    break;
            }
        }
    };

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
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter("LOCAL_IN_APP_BROADCAST_TO_ACTIVITY"));
    }

    /**
     * After a logout (in the settings) the ID history held is the previous user's: it goes, and
     * the section asks for a login.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!Utils.isLoggedIn()) {
            NorbeLixApplication.mIdHistoryResults.clear();
            mHistoryUserId = -1;
            IDHistoryFragment history = section(IDHistoryFragment.class);
            if (history != null && history.getView() != null) {
                history.onLoadFinished();
            }
        }
    }

    /**
     * Back while the search shows its results closes the search.
     */
    @Override
    public void onBackPressed() {
        SearchFragment search = section(SearchFragment.class);
        if (search == null || !search.getUserVisibleHint() || !search.closeSearch()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (isFinishing()) {
            mACRCloudListenManager.cancel();
        }
        super.onDestroy();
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
        searchView.setOnCloseListener(() -> {
            SearchFragment search = section(SearchFragment.class);
            if (search != null) {
                search.closeSearch();
            }
            return false;
        });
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
     *
     * @return the search section, null when it is not there
     */
    private SearchFragment search(String query) {
        for (int i = 0; i < SECTIONS.length; i++) {
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>".
            Fragment section = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            if (section instanceof SearchFragment) {
                mPager.setCurrentItem(i);
                ((SearchFragment) section).search(query);
                return (SearchFragment) section;
            }
        }
        return null;
    }

    private <T extends Fragment> T section(Class<T> type) {
        for (int i = 0; i < SECTIONS.length; i++) {
            Fragment section = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            if (type.isInstance(section)) {
                return type.cast(section);
            }
        }
        return null;
    }

    /**
     * The outcome of a listen: the track matched (NorbeLixApplication.mIdentifiedTrack), what
     * ACRCloud recognised (mIdentifiedACRCloudTrack) or nothing.
     */
    private void showTrackIdentification() {
        if (mTrackIdDialog == null && !isFinishing()) {
            mTrackIdDialog = new TrackIdentificationDialog(this, null);
            mTrackIdDialog.show();
        }
    }

    public void onTrackIdDialogDismissed() {
        mTrackIdDialog = null;
    }

    public void onTryScanningAgainSelected() {
        if (!mACRCloudListenManager.startListening()) {
            Toast.makeText(this, R.string.listen_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void startTrackActivity(Track track) {
        startActivity(new Intent(this, TrackActivity.class).putExtra("track_data", track));
    }

    public void runArtistSearch(ACRCloudMusic music) {
        search(music.artists.get(0).name);
    }

    public void runTrackSearch(ACRCloudMusic music) {
        SearchFragment section = search(music.title);
        if (section != null) {
            section.selectTrackTab();
        }
    }

    @Override
    public void getIDHistoryFromServer(int offset) {
        // Pages after the first wait for the one loading, so none is asked for twice.
        if (offset > 0 && mHistoryOffset >= 0) {
            return;
        }
        mHistoryOffset = offset;
        mHistoryUserId = Utils.getUserIdFromPrefs();
        startService(new Intent(this, UserService.class)
                .setAction(UserService.ACTION_SEARCH_ACRCLOUD_ID_HISTORY)
                .putExtra("user_id", String.valueOf(mHistoryUserId))
                .putExtra("offset", String.valueOf(offset)));
    }

    /**
     * A first page with nothing in it shows the empty history; a later one only ends the paging.
     */
    private void onIDHistoryLoaded(boolean loaded) {
        boolean firstPage = mHistoryOffset == 0;
        mHistoryOffset = -1;
        IDHistoryFragment history = section(IDHistoryFragment.class);
        if (history == null || history.getView() == null) {
            return;
        }
        if (loaded || (firstPage && NorbeLixApplication.mIdHistoryResults.isEmpty())) {
            history.onLoadFinished();
        } else {
            history.onNoData();
        }
    }

    @Override
    public void onItemClicked(Track track) {
        startTrackActivity(track);
    }

    /**
     * A user who logs in (from the ID history's prompt or elsewhere) gets their ID history.
     */
    @Subscribe
    public void onUserProfile(UserProfile profile) {
        IDHistoryFragment history = section(IDHistoryFragment.class);
        if (history != null && history.getView() != null && Utils.isLoggedIn()
                && Utils.getUserIdFromPrefs() != mHistoryUserId) {
            history.onLoginSuccess();
        }
    }

    @Override
    public void onSubscriptionActivated(String subscriptionId) {
        SearchFragment search = section(SearchFragment.class);
        if (search != null) {
            search.updateProBadge();
        }
        Toast.makeText(this, R.string.subscription_activated, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSubscriptionPurchaseFailed(String subscriptionId, String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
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
