/*
 * Loads one of three artist lists, chosen by the "list" argument, and shows it under a matching
 * title. A tapped row opens an artist activity with that artist's id and data. The loaded reply is
 * kept on the fragment, so a view rebuilt on the same instance is filled from it without a new
 * request. A success that arrives while no view exists is stored; a failure in that case is
 * dropped.
 */
package com.norbelix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.activities.ArtistActivity;
import com.norbelix.adapters.ArtistAdapter;
import com.norbelix.databinding.FragmentArtistGroupsandaliasesBinding;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Artist;
import com.norbelix.utils.Utils;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * An artist's aliases, the members of a group or the groups an artist is in; a row opens that
 * artist's page.
 */
public class ArtistGroupsFragment extends BaseFragment {

    private static final int RETRY_LOAD = 1;
    /**
     * Indexed by the list argument, so the order must match LIST_ALIASES 0, LIST_MEMBERS 1 and
     * LIST_GROUPS 2. Any other value throws when onCreateView reads the title.
     */
    private static final int[] TITLES = {R.string.artist_aliases, R.string.artist_group_members,
            R.string.artist_in_groups};

    private FragmentArtistGroupsandaliasesBinding mBinding;
    private ArtistAdapter mAdapter;
    /**
     * Outlives the view; it is null until the first successful load.
     */
    private ApiResponse mApiResponse;

    /**
     * @param list ArtistFragment.LIST_ALIASES, LIST_MEMBERS or LIST_GROUPS
     */
    public static ArtistGroupsFragment newInstance(long artistId, int list) {
        ArtistGroupsFragment fragment = new ArtistGroupsFragment();
        Bundle args = new Bundle();
        args.putLong("artist_id", artistId);
        args.putInt("list", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentArtistGroupsandaliasesBinding.inflate(inflater, container, false);
        mAdapter = new ArtistAdapter(getActivity());
        mAdapter.setTitle(getString(TITLES[requireArguments().getInt("list")]));
        mBinding.listArtistGroupsandaliases.setAdapter(mAdapter);
        mBinding.listArtistGroupsandaliases.setOnItemClickListener((parent, view, position, id) -> {
            Artist artist = (Artist) mAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), ArtistActivity.class);
            // Both the id and the full artist are passed, the two extras ArtistFragment reads, so
            // the new page can show its header before loading.
            intent.putExtra("artist_id", artist.getId());
            intent.putExtra("artist_data", artist);
            startActivity(intent);
        });
        // A rebuilt view reuses the kept reply and only clears the busy state.
        if (mApiResponse != null) {
            mAdapter.swapApiResponse(mApiResponse);
            setBusy(mBinding.getRoot(), false);
        } else {
            load();
        }
        return mBinding.getRoot();
    }

    private void load() {
        setBusy(mBinding.getRoot(), true);
        // Every list call is filtered by the artist id under the key "artist", built from a
        // "key:value" string.
        Map<String, String> options = Utils.parametersMap("artist:" + requireArguments().getLong("artist_id"));
        Callback<ApiResponse> callback = new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                // Stored before the view check, so an answer that arrives while the view is gone
                // still fills the next view without a reload.
                mApiResponse = apiResponse;
                if (mBinding == null) {
                    return;
                }
                setBusy(mBinding.getRoot(), false);
                mAdapter.swapApiResponse(apiResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                if (mBinding == null) {
                    return;
                }
                Timber.e(error);
                setBusy(mBinding.getRoot(), false);
                showConnectionFailure(RETRY_LOAD);
            }
        };
        // Picks the call from the list argument. LIST_GROUPS and any value not named here go to
        // the last call.
        switch (requireArguments().getInt("list")) {
            case ArtistFragment.LIST_ALIASES:
                NorbeLixApplication.getSSLRestAdapter().getAliases(options, callback);
                break;
            case ArtistFragment.LIST_MEMBERS:
                NorbeLixApplication.getSSLRestAdapter().getInGroup(options, callback);
                break;
            default:
                NorbeLixApplication.getSSLRestAdapter().getGroupMemberships(options, callback);
        }
    }

    @Override
    public void onRetry(int tag) {
        // A retry that arrives after the view is gone is ignored, because load needs the binding
        // for its busy state.
        if (tag == RETRY_LOAD && mBinding != null) {
            load();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }
}
