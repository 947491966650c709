/*
 * Shows a Sample as two swipeable pages in a SlowViewPager, one per track, with an arrow drawable
 * in the gap chosen by how the tracks are connected. onCreate builds loader arguments from saved
 * state or intent extras, and CompareLoader hands the Sample to onLoadFinished, which creates the
 * pager adapter on the first result, posts a SampleEvent on the bus and picks the starting page.
 * mSample is shared state read or updated by discuss, the bus producer, rating events and saved
 * state. Fragments register an OnFragmentVisibilityListener per TrackType and hear when their page
 * settles as the current one, either after a scroll goes idle or on resume.
 */
package com.norbelix.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.adapters.CompareFragmentPagerAdapter;
import com.norbelix.api.NetworkErrorEvent;
import com.norbelix.enums.CommentType;
import com.norbelix.enums.TrackType;
import com.norbelix.events.RatingEvent;
import com.norbelix.events.SampleEvent;
import com.norbelix.fragments.TrackCompareFragment;
import com.norbelix.interfaces.OnFragmentVisibilityListener;
import com.norbelix.loaders.CompareLoader;
import com.norbelix.models.Sample;
import com.norbelix.ui.SlowViewPager;

import java.util.HashMap;
import java.util.Map;

public class TrackCompareActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Sample>,
        MediaPlayer.OnErrorListener, TrackCompareFragment.OnInteractListener,
        OnFragmentVisibilityListener.ContainerView {
    public static int REQUEST_CODE_TRACK_COMPARE = 100;

    /**
     * Scroll duration given to SlowViewPager.setDuration only when the switch button animates
     * between pages.
     */
    private static final int VIEWPAGER_DURATION = 1200;
    /**
     * Compared against "dest_track" to choose the starting page when mTarget is null.
     */
    private String mParent;
    /**
     * Takes priority over mParent when choosing the starting page; it is also saved and restored
     * across recreation.
     */
    private String mTarget;
    private Sample mSample;
    private static final String STATE_VIEWPAGER_POSITION = "state-viewpager-position";
    private SlowViewPager mViewPager;
    private CompareFragmentPagerAdapter mAdapter;
    /**
     * Keyed by TrackType, and looked up through TrackType.values()[page index], so the enum's
     * declaration order must match the page order.
     */
    private Map<TrackType, OnFragmentVisibilityListener> onFragmentVisibilityListeners = new HashMap<>();
    /**
     * Kept so retry can restart the loader with the same arguments that onCreate built.
     */
    private Bundle loaderData;
    private View mLoading;


    private void notifyFragmentVisibilityListener() {
        // Maps the page index to a TrackType by ordinal, e.g. page 1 gives TrackType.values()[1];
        // only that page's listener is told.
        TrackType trackType = TrackType.values()[mViewPager.getCurrentItem()];
        OnFragmentVisibilityListener listener = onFragmentVisibilityListeners.get(trackType);
        if (listener == null)
            return;
        listener.onVisibilityTransitionFinished();
    }

    private void showHintToast() {
        // The key is stored the first time, so the hint appears once per install, not once per
        // launch.
        if(!Prefs.contains("toast_compare")) {
            Prefs.putBoolean("toast_compare", true);
            findViewById(R.id.toast_layout_root).setVisibility(View.VISIBLE);
        }

    }


    private void showLoading(boolean isLoading) {

        mLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mViewPager.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    public void discuss() {
        // Nothing to discuss until a sample has been passed in or loaded.
        if (mSample == null)
            return;
        Intent intent = new Intent(this, DiscussSampleActivity.class);
        intent.putExtra("sample_id", mSample.getId());
        // The comment type travels as its enum ordinal, not as the enum itself.
        intent.putExtra("comment_type", CommentType.SAMPLE.ordinal());
        startActivity(intent);
    }

    /**
     * Otto calls this when a SampleEvent subscriber registers, handing it the current mSample,
     * which is null until a sample is passed in or loaded.
     */
    @Produce
    public SampleEvent produceSampleEvent() {
        return new SampleEvent(mSample);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_compare);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.norbelix_primary_dark));
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        loaderData = new Bundle();
        // A saved sample goes straight to the loader. Without one, the intent extras are used as
        // loader arguments, also when the state was saved before the sample had loaded.
        if (savedInstanceState != null) {
            setParent(savedInstanceState.getString("track_parent"));
            if (savedInstanceState.containsKey("sample_data")) {
                mSample = savedInstanceState.getParcelable("sample_data");
                loaderData.putParcelable("sample_data", mSample);
            } else if (intent.hasExtra("track_data")) {
                // The target comes from saved state, but the loader arguments are still the
                // original intent extras.
                mTarget = savedInstanceState.getString("target");
                loaderData = intent.getExtras();
            }
        } else {
            setParent(intent.getStringExtra("track_parent"));
            if (intent.hasExtra("sample_data")) {
                // Setting mSample now lets discuss work before the loader reports back.
                mSample = intent.getParcelableExtra("sample_data");
                loaderData = intent.getExtras();
            } else if (intent.hasExtra("track_data")) {
                mTarget = intent.getExtras().getString("target");
                loaderData = intent.getExtras();
            }
        }

        mViewPager = findViewById(R.id.pager);
        mLoading = findViewById(R.id.pb_loading);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A user drag drops any slowed speed left by onTrackSwitchClicked; returning false
                // lets the pager still handle the touch.
                mViewPager.resetSpeed();
                return false;
            }
        });

        findViewById(R.id.toast_layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  view.setVisibility(View.GONE);
            }
        } );

        // initLoader reuses an existing loader with this id, so after a configuration change
        // onLoadFinished can receive the cached result without loading again.
        getSupportLoaderManager().initLoader(R.id.compare_loader, loaderData, this);

        showHintToast();
    }

    @Override
    public Loader<Sample> onCreateLoader(int id, Bundle args) {
        return new CompareLoader(this, args);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onLoadFinished(Loader<Sample> loader, Sample data) {
        // The result can arrive after the activity started closing, when touching views or
        // fragments is pointless.
        if (isFinishing())
            return;

        if (isDestroyed())
            return;

        if (data != null) {
            mSample = data;
            // True when an earlier result already built the adapter, e.g. after retry; then only
            // the sample is swapped, and page selection below is skipped so the user keeps the
            // current page.
            boolean didInitAdapter = mAdapter != null;

            if (!didInitAdapter) {
                mAdapter = new CompareFragmentPagerAdapter(getSupportFragmentManager(), data,
                        FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
                mViewPager.setAdapter(mAdapter);
            }

            mAdapter.setSample(mSample);
            int sampleArrow;
            // Picks the arrow by connection type; any connection not listed falls back to the
            // sampled arrow.
            switch (mSample.mSampleConnection) {
                case REPLAYED_SAMPLE:
                    sampleArrow = R.drawable.replayed_arrow;
                    break;
                case COVER:
                    sampleArrow = R.drawable.covered_arrow;
                    break;
                case REMIX:
                    sampleArrow = R.drawable.remixed_arrow;
                    break;
                default:
                    sampleArrow = R.drawable.sampled_arrow;
            }
            // The arrow's intrinsic width becomes the page gap so the drawable exactly fills it;
            // if decoding runs out of memory the gap is dropped.
            try {
                Drawable drawable = getResources().getDrawable(sampleArrow);
                mViewPager.setPageMargin(drawable.getIntrinsicWidth());
                mViewPager.setPageMarginDrawable(drawable);
            } catch (OutOfMemoryError e) {
                mViewPager.setPageMargin(0);
                mViewPager.setPageMarginDrawable(null);
            }

            mViewPager.setBackgroundColor(getResources().getColor(R.color.viewpager_gap_background));
            // Pushes the loaded sample to current subscribers. produceSampleEvent covers subscribers
            // that register later.
            BusProvider.getInstance().post(new SampleEvent(mSample));

            if (!didInitAdapter) {
                // mTarget wins over mParent; "dest_track" selects page 0 and any other value page
                // 1, e.g. a null target with parent "dest_track" opens page 0.
                if (mTarget != null) {
                    if (mTarget.equals("dest_track"))
                        mViewPager.setCurrentItem(0);
                    else
                        mViewPager.setCurrentItem(1);
                } else {
                    if (mParent.equals("dest_track"))
                        mViewPager.setCurrentItem(0);
                    else
                        mViewPager.setCurrentItem(1);
                }
            }

            // Replaced on each successful result, so only one listener is ever active.
            mViewPager.setOnPageChangeListener(new SlowViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    findViewById(R.id.toast_layout_root).setVisibility(View.GONE);

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Idle means the swipe has settled, so the page now current is the one whose
                    // fragment is told it is visible.
                    if (state == ViewPager.SCROLL_STATE_IDLE){
                        notifyFragmentVisibilityListener();
                   
                    }
                }
            });

        } else {
            // A null result with no recorded error shows nothing extra; only an error brings up
            // the failure UI whose retry restarts the loader.
            CompareLoader compareLoader = (CompareLoader) loader;
            if (compareLoader.getError() != null) {
                onNetworkFailure(new Runnable() {
                    @Override
                    public void run() {
                        retry();
                    }
                });
            }
        }
        // Reached on every path except the early returns, so the spinner is hidden after both
        // success and failure.
        showLoading(false);
    }

    @Override
    public void onLoaderReset(Loader<Sample> loader) {

    }

    @Override
    @Subscribe
    public synchronized void onNetworkFailure(NetworkErrorEvent event) {
        super.onNetworkFailure(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_comment)
            discuss();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Covers returning to the activity without a scroll, so the current page's fragment still
        // hears it is visible.
        notifyFragmentVisibilityListener();
    }

    @Subscribe
    public void onRatingEvent(RatingEvent event) {
        // Copies only the rating fields into the held sample, so later saves, producer calls and
        // discussions carry the new rating.
        if (mSample == null)
            return;
        mSample.mAverageRating = event.sample.mAverageRating;
        mSample.mRatingCount = event.sample.mRatingCount;
        mSample.mRating = event.sample.mRating;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSample != null) {
            // A saved sample lets recreation skip the network load, since onCreate passes it
            // straight to the loader.
            outState.putParcelable("sample_data", mSample);
        }

        // An empty or null parent is not saved, so restore reads null for it.
        if (!TextUtils.isEmpty(mParent)) {
            outState.putString("track_parent", mParent);
        }
        if (mTarget != null) {
            outState.putString("target", mTarget);
        }
    }

    @Override
    public void onTrackSwitchClicked() {
        // Slows the pager for this programmatic switch; the next touch resets the speed.
        mViewPager.setVelocity(0.2f);
        mViewPager.setDuration(VIEWPAGER_DURATION);
        mViewPager.enableInterpolator(true);
        // Toggles between the two pages: 0 goes to 1 and 1 goes to 0.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() == 0 ? 1 : 0, true);

    }

    @Override
    public void retry() {
        super.retry();
        // restartLoader drops the old loader and runs a fresh one with the same arguments.
        getSupportLoaderManager().restartLoader(R.id.compare_loader, loaderData, this);
    }

    @Override
    public void setOnFragmentVisibilityListener(OnFragmentVisibilityListener onFragmentVisibilityListener, TrackType trackType) {
        // A listener already stored under any track type is ignored; a new one under an existing
        // type replaces the old entry.
        if (!onFragmentVisibilityListeners.containsValue(onFragmentVisibilityListener)) {
            onFragmentVisibilityListeners.put(trackType, onFragmentVisibilityListener);
            // Notifies right away in case this listener's page is already current; the call only
            // reaches the current page's listener.
            if (onFragmentVisibilityListener != null)
                notifyFragmentVisibilityListener();
        }
    }

    public void setParent(String parent) {
        mParent = parent;
    }
}
