/*
 * Lists the logged-in user's favorite samples. A tap opens a sample in TrackCompareActivity, and a
 * long press starts a contextual mode for selecting several samples and removing them from
 * favorites. A FavoritesLoader fetches the list, and it runs from onResume only when the user is
 * logged in. mRestartLoaderOnResume makes that resume start a fresh load after a favorite change
 * or a login, instead of reusing the last result. Removal sends one request per selected sample
 * and drops each one from the adapter's list at once, without waiting for the server. Bus events
 * for favorites, ratings, profiles and network errors arrive only between onResume and onPause.
 */
package com.norbelix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.otto.Subscribe;
import com.vorlonsoft.android.rate.AppRate;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.NorbeLixApplication;
import com.norbelix.activities.BaseActivity;
import com.norbelix.activities.TrackCompareActivity;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.api.NetworkErrorEvent;
import com.norbelix.events.FavoriteEvent;
import com.norbelix.events.RatingEvent;
import com.norbelix.loaders.FavoritesLoader;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Sample;
import com.norbelix.models.StatusResponse;
import com.norbelix.models.UserProfile;
import com.norbelix.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoritesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ApiResponse>{

    private static final String TAG = "FavoritesFragment";
    private ListItemAdapter mAdapter;
    private ListView mListView;
    private ActionMode mActionMode;
    private View mLoginWrapper;
    private View mNoFavs;
    /**
     * Set by bus events so that the next onResume calls restartLoader, not initLoader, and fetches
     * fresh data.
     */
    private boolean mRestartLoaderOnResume = false;

    public static FavoritesFragment newInstance(Bundle extras) {

        FavoritesFragment fragment = new FavoritesFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Selection is kept on each Sample through setSelected, not in the ListView's checked state,
     * and the adapter is redrawn after every change.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.favorites_context, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if(item.getItemId() == R.id.action_remove_favorite) {

                // collect first so removing from the list does not skip items
                List<Sample> selected = new ArrayList<>();
                for (int i = 0; i < mAdapter.getCount(); i++) {

                    Sample sample = (Sample) mAdapter.getItem(i);
                    if (sample.isSelected()) {
                        selected.add(sample);
                    }
                }
                // Each removal sends its own request, and the row leaves the list immediately. A
                // failed request shows a connection failure but does not put the row back.
                for (Sample sample : selected) {
                    removeFavsInQueue(sample);
                    mAdapter.getApiResponse().mSampleList.remove(sample);
                }
                mAdapter.notifyDataSetChanged();
            }
            mode.finish(); // Action picked, so close the CAB
            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Clears the selection flag on every row when the mode ends, whether it ended through
            // the remove action or by being dismissed.
            for(int i = 0; i < mListView.getAdapter().getCount(); i++){
                mAdapter.getItem(i).setSelected(false);
            }

            // The field is cleared only when it holds the mode that is ending.
            if (mode == mActionMode) {
                mActionMode = null;
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    private void removeFavsInQueue(final Sample sample) {

        // The request parameter joins "sample:" with the id, for example "sample:42" for sample
        // 42.
        final Map<String, String> map = Utils.parametersMap("sample:" + sample.getId());
        NorbeLixApplication.getSSLRestAdapter().removeFromFavorites(map, new Callback<StatusResponse>() {
            @Override
            public void success(StatusResponse status, Response response) {
                // The local copy is read, marked as not a favorite and stored again only after the
                // server accepts the removal.
                sample.fetch(getActivity());
                sample.mIsFavorite = false;
                sample.store(getActivity());
            }

            @Override
            public void failure(RetrofitError error) {

                // onRetry ignores every tag, so this failure offers nothing to repeat.
                showConnectionFailure(0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TrackCompareActivity.REQUEST_CODE_TRACK_COMPARE) {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
            // After a return from a track comparison, AppRate checks its own conditions before
            // deciding whether to show the rating prompt.
            AppRate.showRateDialogIfMeetsConditions(getActivity());
        }
    }

    @Override
    public Loader<ApiResponse> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; the loader needs only the context.
        return new FavoritesLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_favorites, container, false);
        mNoFavs = v.findViewById(R.id.ll_wrapper_no_results);
        mLoginWrapper = v.findViewById(R.id.ll_wrapper_login);
        final Button loginBt = v.findViewById(R.id.bt_login);

        mAdapter = new ListItemAdapter(getActivity(), ListItemAdapter.ListItemType.SAMPLE);
        mAdapter.setShowHeader(false);

        mListView = v.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Outside the contextual mode a tap opens the comparison screen; inside it, a tap
                // toggles that row's selection.
                if (mActionMode == null) {

                    Sample s = (Sample) mAdapter.getItem(position);
                    // The track type is "sample" when the sample has no connection; otherwise it
                    // is the connection's display string.
                    String type = s.mSampleConnection == null ? "sample" : getActivity().getString(s.mSampleConnection.getDisplayStringResource());
                    final Intent intent = new Intent(getActivity(), TrackCompareActivity.class);
                    intent.putExtra("sample_data", s);
                    intent.putExtra("track_type", type);
                    intent.putExtra("track_parent", "dest_track");

                    // Started for a result so that onActivityResult can react when the comparison
                    // screen closes.
                    startActivityForResult(intent, TrackCompareActivity.REQUEST_CODE_TRACK_COMPARE);
                } else {

                    mAdapter.getItem(position).setSelected(!mAdapter.getItem(position).isSelected());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A long press during an active mode is not handled here; taps handle selection
                // while the mode runs.
                if(mActionMode != null) {
                    return false;
                }
                // Start the CAB using the ActionMode.Callback defined above
                mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
                // The long-pressed row becomes the first selected item.
                mAdapter.getItem(position).setSelected(true);
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });

        loginBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showLoginDialog();
            }
        });

        return v;
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {

        // Reloads now, and the flag makes the next resume load fresh data as well, instead of
        // reusing the loader's previous result.
        restartLoader();
        mRestartLoaderOnResume = true;
    }

    @Override
    public void onLoadFinished(Loader<ApiResponse> loader, ApiResponse data) {

        // Three outcomes are possible. The list shows when there are favorites, the empty view
        // shows when a logged-in user has none or the result is null, and the login prompt shows
        // when the user is logged out.
        if (data != null && !data.mSampleList.isEmpty()) {

            mAdapter.swapApiResponse(data);
            mListView.setVisibility(View.VISIBLE);
            mNoFavs.setVisibility(View.GONE);
            mLoginWrapper.setVisibility(View.GONE);
        } else if(Utils.isLoggedIn()){
            mNoFavs.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mLoginWrapper.setVisibility(View.GONE);
        } else {
            mNoFavs.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mLoginWrapper.setVisibility(View.VISIBLE);
        }
        setBusy(false);
    }

    @Override
    public void onLoaderReset(Loader<ApiResponse> loader) {

    }

    @Subscribe
    public void onNetworkErrorEvent(NetworkErrorEvent event) {

        // A network error clears only the busy state; each view keeps whatever it last showed.
        setBusy(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onRatingEvent(RatingEvent event) {

        // Guards against a rating event arriving before onCreateView has built the adapter.
        if (mAdapter != null) {
            mAdapter.updateRating(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BusProvider.getInstance().register(this);

        // A logged-out user gets no load, only the login prompt.
        if (Utils.isLoggedIn()) {
            setBusy(true);

            // The restart happens once, then the flag is cleared so later resumes reuse the loader
            // through initLoader.
            if (mRestartLoaderOnResume) {
                getLoaderManager().restartLoader(R.id.favorite_loader, null, this);
                mRestartLoaderOnResume = false;
            } else {
                getLoaderManager().initLoader(R.id.favorite_loader, null, this);
            }
        } else {

            mLoginWrapper.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onUserProfileEvent(UserProfile ev) {

        // After a successful login, the load starts on the next onResume through the
        // mRestartLoaderOnResume flag.
        if(!ev.isError()) {
            mLoginWrapper.setVisibility(View.GONE);
            setBusy(true);
            mRestartLoaderOnResume = true;
        } else{
            // A failed login only clears the busy state; the login prompt stays as it was.
            setBusy(false);
        }
    }

    @Override
    public void onRetry(int tag) {

    }

    /**
     * Public so that code outside this fragment can force a reload of the favorites list.
     */
    public void restartLoader() {
        getLoaderManager().restartLoader(R.id.favorite_loader, null, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            // The "/favorites" view is tracked each time the fragment becomes visible to the user.
            Utils.trackViews("/favorites");
        }
    }
}
