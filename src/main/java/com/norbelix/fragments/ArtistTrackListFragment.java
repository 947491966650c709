package com.norbelix.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.norbelix.BusProvider;
import com.norbelix.NorbeLixApplication;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.enums.FilterMode;
import com.norbelix.enums.SortMode;
import com.norbelix.events.SortEvent;
import com.norbelix.models.ApiResponse;
import com.norbelix.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.Map;

import retrofit.Callback;

/**
 * An artist's tracks in the order and with the filter of the latest SortEvent; the sort drawer
 * beside it produces the first one.
 */
public class ArtistTrackListFragment extends ApiListFragment {

    private long mArtistId;
    private SortMode mSortMode;
    private FilterMode mFilterMode;

    public static ArtistTrackListFragment newInstance(long artistId) {
        ArtistTrackListFragment fragment = new ArtistTrackListFragment();
        Bundle args = new Bundle();
        args.putLong("artist_id", artistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArtistId = requireArguments().getLong("artist_id");
    }

    /**
     * A new view has an empty list, so the next SortEvent fills it whatever it says.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSortMode = null;
        mFilterMode = null;
    }

    @Override
    protected ListItemAdapter.ListItemType getListItemType() {
        return ListItemAdapter.ListItemType.TRACK;
    }

    @Override
    protected Map<String, String> getOptions() {
        return Utils.parametersMap("artist:" + mArtistId, "order_by:" + mSortMode.getApiValue(),
                "type:" + mFilterMode.getApiValue());
    }

    @Override
    protected void callApi(Map<String, String> options, Callback<ApiResponse> callback) {
        NorbeLixApplication.getSSLRestAdapter().getArtistTracks(options, callback);
    }

    /**
     * A new order or filter lists the tracks again from the first page; the same one again (as
     * the drawer produces it on each resume) changes nothing.
     */
    @Subscribe
    public void onSortEvent(SortEvent event) {
        if (event.getSortBy() == mSortMode && event.getFilterBy() == mFilterMode) {
            return;
        }
        mSortMode = event.getSortBy();
        mFilterMode = event.getFilterBy();
        load(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
