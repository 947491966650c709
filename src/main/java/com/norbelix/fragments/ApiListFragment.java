package com.norbelix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norbelix.R;
import com.norbelix.activities.TrackActivity;
import com.norbelix.activities.TrackCompareActivity;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.BaseApiModel;
import com.norbelix.models.Sample;
import com.norbelix.models.Track;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * A list of samples or tracks from one API list call, a page at a time: the next page is asked
 * for when the last row comes into view. A sample row opens its comparison, a track row its page.
 */
public abstract class ApiListFragment extends BaseFragment implements AbsListView.OnScrollListener {

    /**
     * How many rows a page asks for.
     */
    public static int sPageSize = 20;

    private static final int RETRY_LOAD = 1;

    protected ListItemAdapter mAdapter;
    private ListView mListView;
    private View mEmptyView;
    private boolean mIsLoading;
    private boolean mHasMore;
    /**
     * Counts the loads, so the answer of a load that a newer one replaced is dropped.
     */
    private int mRequest;
    private int mFailedOffset;

    protected abstract ListItemAdapter.ListItemType getListItemType();

    /**
     * The call's own parameters; offset and limit are added to them.
     */
    protected abstract Map<String, String> getOptions();

    protected abstract void callApi(Map<String, String> options, Callback<ApiResponse> callback);

    /**
     * The "track_parent" of the comparison a sample row opens: the side of the sample the list
     * came from.
     */
    protected String getTrackParent() {
        return "dest_track";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_api_list, container, false);
        mListView = rootView.findViewById(android.R.id.list);
        mEmptyView = rootView.findViewById(R.id.tv_list_empty);
        mAdapter = new ListItemAdapter(getActivity(), getListItemType());
        mAdapter.setShowNumbers(false);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener((parent, view, position, id) -> open(mAdapter.getItem(position)));
        return rootView;
    }

    private void open(BaseApiModel item) {
        Intent intent;
        if (item instanceof Sample) {
            intent = new Intent(getActivity(), TrackCompareActivity.class);
            intent.putExtra("sample_data", item);
            intent.putExtra("track_parent", getTrackParent());
        } else if (item instanceof Track) {
            intent = new Intent(getActivity(), TrackActivity.class);
            intent.putExtra("track_data", item);
        } else {
            return;
        }
        startActivity(intent);
    }

    /**
     * Asks for the page at offset; offset 0 starts the list again.
     */
    protected void load(final int offset) {
        final int request = ++mRequest;
        mIsLoading = true;
        if (offset == 0) {
            setBusy(true);
            mEmptyView.setVisibility(View.GONE);
        }
        Map<String, String> options = new HashMap<>(getOptions());
        options.put("offset", String.valueOf(offset));
        options.put("limit", String.valueOf(sPageSize));
        callApi(options, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                if (request != mRequest || getView() == null) {
                    return;
                }
                mIsLoading = false;
                setBusy(false);
                mAdapter.swapApiResponse(apiResponse);
                if (offset == 0 && mAdapter.getCount() > 0) {
                    mListView.setSelection(0);
                }
                mHasMore = apiResponse.mMeta != null && apiResponse.mMeta.hasNext();
                mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                if (request != mRequest || getView() == null) {
                    return;
                }
                Timber.e(error);
                mIsLoading = false;
                mHasMore = false;
                setBusy(false);
                mFailedOffset = offset;
                showConnectionFailure(RETRY_LOAD);
            }
        });
    }

    @Override
    public void onRetry(int tag) {
        if (tag == RETRY_LOAD) {
            load(mFailedOffset);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ApiResponse shown = mAdapter.getApiResponse();
        if (!mIsLoading && mHasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load(shown.mMeta.mOffset + shown.mMeta.mLimit);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
