package com.norbelix.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.norbelix.NorbeLixApplication;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.models.ApiResponse;
import com.norbelix.utils.Utils;

import java.util.Map;

import retrofit.Callback;

/**
 * The samples, covers or remixes behind one count of a track's page: those the track uses
 * ("destination" side) or those that used it ("source" side).
 */
public class TrackConnectionsFragment extends ApiListFragment {

    private long mTrackId;
    private ListItemAdapter.ListItemType mType;
    private boolean mUses;

    /**
     * @param type  SAMPLE, COVER or REMIX
     * @param uses  true for what the track uses, false for what used it
     * @param title the activity title while the list shows
     */
    public static TrackConnectionsFragment newInstance(long trackId, ListItemAdapter.ListItemType type,
            boolean uses, String title) {
        TrackConnectionsFragment fragment = new TrackConnectionsFragment();
        Bundle args = new Bundle();
        args.putLong("track_id", trackId);
        args.putInt("list_type", type.ordinal());
        args.putBoolean("uses", uses);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTrackId = requireArguments().getLong("track_id");
        mType = ListItemAdapter.ListItemType.values()[requireArguments().getInt("list_type")];
        mUses = requireArguments().getBoolean("uses");
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(requireArguments().getString("title"));
    }

    @Override
    protected ListItemAdapter.ListItemType getListItemType() {
        return mType;
    }

    @Override
    protected Map<String, String> getOptions() {
        return Utils.parametersMap((mUses ? "destination:" : "source:") + mTrackId);
    }

    @Override
    protected String getTrackParent() {
        return mUses ? "dest_track" : "source_track";
    }

    @Override
    protected void callApi(Map<String, String> options, Callback<ApiResponse> callback) {
        switch (mType) {
            case COVER:
                NorbeLixApplication.getSSLRestAdapter().getTrackCovers(options, callback);
                break;
            case REMIX:
                NorbeLixApplication.getSSLRestAdapter().getTrackRemixes(options, callback);
                break;
            default:
                NorbeLixApplication.getSSLRestAdapter().getTrackSamples(options, callback);
        }
    }
}
