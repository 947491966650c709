/*
 * Shows one track's page. onCreateView fills the header from the track in the arguments, adds the
 * counts child once and, unless a load has already succeeded, fetches the full track. A successful
 * load replaces mTrack, sets mLoaded, reveals the buy button and posts the track on the bus, while
 * produceTrack hands it to any count that registers later. The fragment is on the bus only between
 * onResume and onPause. Connection failures carry a retry tag that onRetry routes back to the load
 * or to the buy-link request.
 */
package com.norbelix.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.norbelix.BusProvider;
import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.databinding.FragmentTrackBinding;
import com.norbelix.databinding.IncludeInfoBinding;
import com.norbelix.interfaces.TrackDetailListener;
import com.norbelix.models.Track;
import com.squareup.otto.Produce;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * A track's page: its header with the buy button, and its counts (TrackDetailFragment, fed with
 * the track loaded from /track/{id}/ through the bus). A tapped count lists the samples, covers or
 * remixes behind it.
 */
public class TrackFragment extends BaseFragment implements TrackDetailListener {

    /**
     * Retry tags passed to showConnectionFailure and matched again in onRetry, so the two values
     * must stay distinct.
     */
    private static final int RETRY_LOAD = 1;
    private static final int RETRY_BUY = 2;

    /**
     * Both bindings are null between onDestroyView and the next onCreateView; the load callbacks
     * test mBinding to drop answers that arrive after the view is gone.
     */
    private FragmentTrackBinding mBinding;
    private IncludeInfoBinding mInfo;
    /**
     * Starts as the track handed over and is replaced by the one the API returns.
     */
    private Track mTrack;
    /**
     * Lives on the fragment, not the view, so a view re-created after returning from a connections
     * list skips the reload; it also decides whether produceTrack returns anything.
     */
    private boolean mLoaded;

    public static TrackFragment newInstance(Track track) {
        TrackFragment fragment = new TrackFragment();
        Bundle args = new Bundle();
        args.putParcelable("track_data", track);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is required: showTrack and load read mTrack without a null check.
        mTrack = requireArguments().getParcelable("track_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentTrackBinding.inflate(inflater, container, false);
        // The info header is an included layout, reached here through findViewById on its id and
        // bound separately.
        mInfo = IncludeInfoBinding.bind(mBinding.getRoot().findViewById(R.id.info_details));
        mInfo.ivInfoImage.setVisibility(View.GONE);
        mInfo.ivInfoImageTrack.setVisibility(View.VISIBLE);
        mInfo.btBuyArtist.setVisibility(View.GONE);
        // The buy link needs the track's artist, which the loaded track has for sure.
        mInfo.btBuyTrackCompare.setVisibility(mLoaded ? View.VISIBLE : View.GONE);
        mInfo.btBuyTrackCompare.setOnClickListener(this::showBuyOptions);
        // Runs on every view creation because the new views start empty; after a successful load
        // this shows the loaded track.
        showTrack();

        // After re-creation the child manager restores the counts fragment itself, so adding only
        // when the container is empty avoids a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.track_sub_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.track_sub_container, TrackDetailFragment.newInstance())
                    .commit();
        }
        // When already loaded, the counts get the track from produceTrack when they register, so
        // only the spinner needs hiding.
        if (mLoaded) {
            setBusy(mBinding.getRoot(), false);
        } else {
            load();
        }
        return mBinding.getRoot();
    }

    private void showTrack() {
        setText(mInfo.tvTitle, mTrack.mTrackName);
        setText(mInfo.tvSubtitle1, mTrack.mArtistName);
        setText(mInfo.tvSubtitle2, mTrack.mReleaseName);
        // Example: year "1999" and label "Acme" give "Acme 1999"; only the year gives "1999"; only
        // the label gives the label; with both empty the label's empty value is set and setText
        // hides the line.
        setText(mInfo.tvSubtitle3, TextUtils.isEmpty(mTrack.mReleaseYear) ? mTrack.mLabel
                : TextUtils.isEmpty(mTrack.mLabel) ? mTrack.mReleaseYear : mTrack.mLabel + " " + mTrack.mReleaseYear);
        NorbeLixApplication.getPicasso().load(mTrack.getImageUrl())
                .placeholder(R.drawable.placeholder_track)
                .error(R.drawable.placeholder_track)
                .into(mInfo.ivInfoImageTrack);
    }

    /**
     * Sets the text and hides the view when the text is null or empty, so missing fields leave no
     * blank line.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the whole track (the one handed over may lack its counts) and hands it to the counts.
     */
    private void load() {
        setBusy(mBinding.getRoot(), true);
        NorbeLixApplication.getSSLRestAdapter().getTrack(mTrack.getId(), new Callback<Track>() {
            @Override
            public void success(Track track, Response response) {
                // The view went away before the answer came; mTrack and mLoaded stay untouched, so
                // the next view creation loads again.
                if (mBinding == null) {
                    return;
                }
                mTrack = track;
                mLoaded = true;
                setBusy(mBinding.getRoot(), false);
                showTrack();
                // Only now is the buy button shown, as the buy request reads the loaded track's
                // artist.
                mInfo.btBuyTrackCompare.setVisibility(View.VISIBLE);
                // Reaches the counts registered right now; a count registering later gets the same
                // track from produceTrack.
                BusProvider.getInstance().post(track);
            }

            @Override
            public void failure(RetrofitError error) {
                if (mBinding == null) {
                    return;
                }
                Timber.e(error);
                setBusy(mBinding.getRoot(), false);
                // A tap on the failure calls onRetry(RETRY_LOAD), which runs this load again.
                showConnectionFailure(RETRY_LOAD);
            }
        });
    }

    /**
     * Hands the loaded track to the counts when they (re)register on the bus.
     */
    @Produce
    public Track produceTrack() {
        // Returns null until a load succeeds, so the partial argument track is never handed to the
        // counts.
        return mLoaded ? mTrack : null;
    }

    @Override
    protected void getBuyLink(String store) {
        // Guards a retry tap when no store was ever picked, since mLastStore is then still null.
        if (store == null) {
            return;
        }
        // The button that leads here is visible only after a load, so mTrack is the loaded track
        // with its artist.
        NorbeLixApplication.getSSLRestAdapter().getTrackBuyLink(store, mTrack.getArtist().getId(), mTrack.getId(),
                buyLinkCallback(mInfo.btBuyTrackCompare, mInfo.pbBuy, RETRY_BUY));
    }

    @Override
    public void onRetry(int tag) {
        if (tag == RETRY_LOAD) {
            load();
        } else if (tag == RETRY_BUY) {
            // Repeats the request for the store picked last in showBuyOptions.
            getBuyLink(mLastStore);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering also runs produceTrack for subscribers already on the bus, so counts receive
        // the track whichever side registers first.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
        mInfo = null;
    }

    @Override
    public void onContainsSampleTapped(Track track) {
        // Each tap handler pairs a list type with a side: true lists what the track uses, false
        // what used it; the title string is formatted with the track's name.
        showList(track, ListItemAdapter.ListItemType.SAMPLE, true, R.string.track_list_sample_of);
    }

    @Override
    public void onWasSampledInTapped(Track track) {
        showList(track, ListItemAdapter.ListItemType.SAMPLE, false, R.string.track_list_sampled_in);
    }

    @Override
    public void onCoverOfTapped(Track track) {
        showList(track, ListItemAdapter.ListItemType.COVER, true, R.string.track_list_cover_of);
    }

    @Override
    public void onCoveredInTapped(Track track) {
        showList(track, ListItemAdapter.ListItemType.COVER, false, R.string.track_list_covered_in);
    }

    @Override
    public void onRemixOfTapped(Track track) {
        showList(track, ListItemAdapter.ListItemType.REMIX, true, R.string.track_list_remix_of);
    }

    @Override
    public void onRemixedInTapped(Track track) {
        showList(track, ListItemAdapter.ListItemType.REMIX, false, R.string.track_list_remixed_in);
    }

    /**
     * The list replaces the page; back returns to it.
     */
    private void showList(Track track, ListItemAdapter.ListItemType type, boolean uses, @StringRes int title) {
        // getId() is the container this fragment sits in; the back stack entry lets back restore
        // this page, whose view is re-created with mLoaded still true.
        getParentFragmentManager().beginTransaction()
                .replace(getId(), TrackConnectionsFragment.newInstance(track.getId(), type, uses,
                        getString(title, track.mTrackName)))
                .addToBackStack(null)
                .commit();
    }
}
