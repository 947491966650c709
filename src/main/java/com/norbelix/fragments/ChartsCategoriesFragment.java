/*
 * Shows one chart category as a paged list, fetched through a loader whose id is the current tab
 * plus the chart loader resource id plus the chart id. onCreateView builds the list, footer,
 * adapter and click routing, then either calls callApi for the first page or replays a saved
 * response. onScroll asks loadMoreData for the next page once the last data row is visible, and
 * onLoadFinished passes each response to the adapter and decides whether more pages exist.
 * mLoading is set when a page request starts and cleared when any load finishes, so scrolling
 * triggers one request at a time. Rating events from the bus reach the adapter only between
 * onResume and onPause.
 */
package com.norbelix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.otto.Subscribe;
import com.vorlonsoft.android.rate.AppRate;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.activities.ArtistActivity;
import com.norbelix.activities.ChartsCategoriesActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.activities.TrackCompareActivity;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.events.RatingEvent;
import com.norbelix.loaders.ApiResponseLoader;
import com.norbelix.loaders.ChartCategoriesLoader;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Artist;
import com.norbelix.models.BaseApiModel;
import com.norbelix.models.Sample;
import com.norbelix.models.Track;
import com.norbelix.utils.Utils;

public class ChartsCategoriesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ApiResponse>,
    AbsListView.OnScrollListener {

  private static final String TAG = "ChartsCategoriesFragment";

  private static final String ARG_SECTION = "section_of_category";
  private static final String ARG_CURRENT_TAB = "current_tab";
  private static final String ARG_CHART_ID = "chart_id";

  private View mRootView;
  private View mFooterView;
  private ListView mListView;
  private ListItemAdapter mAdapter;
  private ApiResponse mApiResponse;
  /**
   * Starts true so onScroll cannot request a second page before the first response has arrived.
   */
  private boolean mLoading = true;
  /**
   * Stays false until a response's meta reports a next page, so scrolling does nothing before data
   * exists.
   */
  private boolean mHasMoreDataToLoad = false;

  /**
   * Load More Data
   */
  private void loadMoreData(int offset) {
    // Every method reads its settings from the arguments, so the fragment must be built through
    // newInstance.
    int currentTab = getArguments().getInt(ARG_CURRENT_TAB);
    int chartId = getArguments().getInt(ARG_CHART_ID);
    Bundle args = new Bundle();
    args.putInt("offset", offset);
    // Uses the same id formula as callApi, so restartLoader replaces the running loader with one
    // at the new offset; for example, tab 1 and chart 3 give the resource id plus 4.
    getLoaderManager().restartLoader(currentTab + R.id.app_creation_chart_loader + chartId, args, this);
  }

  /**
   * Create new Instance of Fragment
   */
  public static ChartsCategoriesFragment newInstance(String section, int currentTabId, int chartId) {
    ChartsCategoriesFragment fragment = new ChartsCategoriesFragment();
    Bundle args = new Bundle();
    args.putString(ARG_SECTION, section);
    args.putInt(ARG_CURRENT_TAB, currentTabId);
    args.putInt(ARG_CHART_ID, chartId);
    fragment.setArguments(args);
    return fragment;
  }

  private void removeFooterView() {
    // Footer removal is attempted only once the list exists and has an adapter set.
    if (mListView != null && mListView.getAdapter() != null) {
      mListView.removeFooterView(mFooterView);
    }
  }

  /**
   * Call API
   */
  public void callApi() {
    // Busy state is turned off again at the end of onLoadFinished, whether the load worked or not.
    setBusy(true);
    int currentTab = getArguments().getInt(ARG_CURRENT_TAB);
    int chartId = getArguments().getInt(ARG_CHART_ID);
    // Null arguments make onCreateLoader start at offset 0.
    getLoaderManager().restartLoader(currentTab + R.id.app_creation_chart_loader + chartId, null, this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a return from the compare screen started in the click handler leads to the AppRate
    // check, which shows the rate dialog if its own conditions are met.
    if (requestCode == TrackCompareActivity.REQUEST_CODE_TRACK_COMPARE) {
      GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
      AppRate.showRateDialogIfMeetsConditions(getActivity());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The instance and its fields survive configuration changes, while the view is rebuilt in
    // onCreateView.
    super.onCreate(savedInstanceState);
    // Retain Fragment across orientation change
    setRetainInstance(true);
  }

  @Override
  public Loader<ApiResponse> onCreateLoader(int id, Bundle args) {
    // Offset is 0 for the first page (callApi passes no bundle) and the value from loadMoreData
    // for later pages.
    int offset = 0;
    if (args != null) {
      offset = args.getInt("offset");
    }
    final String section = getArguments().getString(ARG_SECTION);
    // The section string chosen in newInstance decides which chart the loader fetches.
    return new ChartCategoriesLoader(getActivity(), offset, section);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate layout
    mRootView = inflater.inflate(R.layout.fragment_charts_categories, container, false);

    // Get ListView
    mListView = mRootView.findViewById(android.R.id.list);

    // Load footer view
    mFooterView = inflater.inflate(R.layout.footer_view, mListView, false);

    // Add footer view and disable selection
    mListView.addFooterView(mFooterView, null, false);

    // Create Adapter
    mAdapter = new ListItemAdapter(getActivity(), getArguments().getInt(ARG_CURRENT_TAB),
        getArguments().getInt(ARG_CHART_ID));

    // Hide numbers for the latest charts
    if (getArguments().getString(ARG_SECTION).startsWith("latest")) {
      // Any section whose name begins with "latest" is shown without rank numbers.
      mAdapter.setShowNumbers(false);
    }

    // Set Adapter
    mListView.setAdapter(mAdapter);

    // Listen to scroll event
    mListView.setOnScrollListener(this);

    // Set on item click listener
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      // Routes a tap by the item's runtime type; the footer was added as not selectable, and items
      // of any other type do nothing.
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Get current object from adapter
        BaseApiModel listItem = mAdapter.getItem(position);

        // This is a sample
        if (listItem instanceof Sample) {
          Sample sample = (Sample) listItem;
          Intent intent = new Intent(getActivity(), TrackCompareActivity.class);
          intent.putExtra("sample_data", sample);
          int currentTab = getArguments().getInt(ARG_CURRENT_TAB);
          // Tab index sets the compare type: 0 gives "sample", 1 gives "cover", and any other
          // index gives "remix".
          if (currentTab == 0) {
            intent.putExtra("track_type", "sample");
          } else if (currentTab == 1) {
            intent.putExtra("track_type", "cover");
          } else {
            intent.putExtra("track_type", "remix");
          }
          intent.putExtra("track_parent", "dest_track");
          intent.putExtra("target", "dest_track");
          // Started for a result so that onActivityResult can match the request code on return.
          startActivityForResult(intent, TrackCompareActivity.REQUEST_CODE_TRACK_COMPARE);
        } else if (listItem instanceof Artist) {
          Artist artist = (Artist) listItem;
          Intent intent = new Intent(getActivity(), ArtistActivity.class);
          Bundle bundle = new Bundle();
          // Artist screen receives both the numeric id and the whole parcelable artist.
          bundle.putLong("artist_id", artist.getId());
          bundle.putParcelable("artist_data", artist);
          intent.putExtras(bundle);
          getActivity().startActivity(intent);
        } else if (listItem instanceof Track) {
          Track track = (Track) listItem;
          Intent intent = new Intent(getActivity(), TrackActivity.class);
          Bundle bundle = new Bundle();
          bundle.putParcelable("track_data", track);
          intent.putExtras(bundle);
          getActivity().startActivity(intent);
        }
      }
    });

    // A fresh view fetches the first page, while a recreated view replays the saved response
    // instead of calling the API again.
    if (savedInstanceState == null) {
      callApi();
    } else {
      mApiResponse = savedInstanceState.getParcelable("adapter_data");
      // Passing a null loader skips the error branch, so a missing saved response just ends the
      // busy state.
      onLoadFinished(null, mApiResponse);
      // List position is restored after the adapter has its data, so the saved scroll offset
      // points at real rows.
      mListView.onRestoreInstanceState(savedInstanceState.getParcelable("list_state"));
    }
    // Return inflated view
    return mRootView;
  }

  @Override
  public void onLoadFinished(Loader<ApiResponse> loader, ApiResponse apiResponse) {

    // Check if data is available
    if (apiResponse == null || apiResponse.mSampleList.isEmpty()) {
      if (loader != null) {
        // The loader is cast to ApiResponseLoader to read the error it recorded.
        ApiResponseLoader responseLoader = (ApiResponseLoader) loader;
        if (responseLoader.getError() != null) {
          showConnectionFailure(0);
        }
      }
    } else {
      mAdapter.swapApiResponse(apiResponse);
      // The field is read back from the adapter, so later page offsets and saved state use the
      // adapter's response.
      mApiResponse = mAdapter.getApiResponse();
      // Once meta reports no next page, the footer is removed and onScroll stops requesting pages.
      mHasMoreDataToLoad = mApiResponse.mMeta.hasNext();
      if (!mHasMoreDataToLoad) {
        removeFooterView();
      }
      mListView.setVisibility(View.VISIBLE);
    }
    // Cleared on every outcome, including failure, so a later scroll can try the next page again.
    mLoading = false;
    setBusy(mRootView, false);
  }

  @Override
  public void onLoaderReset(Loader<ApiResponse> loader) {
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with the registration in onResume, so rating events are handled only while the
    // fragment is resumed.
    BusProvider.getInstance().unregister(this);
  }

  @Subscribe
  public void onRatingEvent(RatingEvent event) {
    // Events can arrive before onCreateView has created the adapter.
    if (mAdapter != null) {
      mAdapter.updateRating(event);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    BusProvider.getInstance().register(this);
  }

  @Override
  public void onRetry(int id) {
    ((ChartsCategoriesActivity) getActivity()).retryAllTabs();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Keys must match those read back in onCreateView when the view is recreated.
    outState.putParcelable("adapter_data", mAdapter.getApiResponse());
    outState.putParcelable("list_state", mListView.onSaveInstanceState());
    super.onSaveInstanceState(outState);
  }

  /**
   * Loads the next page once the last visible row reaches the last data row. For example, with 20
   * items plus 1 footer, total is 21; first 12 plus visible 8 gives 20, which is at least 21 - 1,
   * so it fires. With offset 0 and limit 20 the next request uses offset 20.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Get footer view count
    int footerViewCount = mListView.getFooterViewsCount();

    // Make sure mListView is scrolling && Not Loading && We have more data
    // to load
    if ((!mLoading) && mHasMoreDataToLoad
        && (firstVisibleItem + visibleItemCount >= totalItemCount - footerViewCount)) {

      // Show footer view
      mFooterView.setVisibility(View.VISIBLE);

      // We are loading data
      mLoading = true;

      // Get data from API
      loadMoreData(mApiResponse.mMeta.mOffset + mApiResponse.mMeta.mLimit);
    }
  }

  /**
   * Empty because paging is driven from onScroll; the interface still requires this method.
   */
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  
  /**
   * Logs a page view for the section each time the tab becomes visible; sections not listed in the
   * switch are not tracked.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser){
      String section = getArguments().getString(ARG_SECTION);
      switch (section){
        case "hot_samples":
          Utils.trackViews("/charts/hot-samples");
          break;
        case "latest_remixes":
          Utils.trackViews("/charts/latest-remixes");
          break;
        case "most_remixed_tracks":
          Utils.trackViews("/charts/most-remixed-tracks");
          break;
        case "most_remixed_artists":
          Utils.trackViews("/charts/most-remixed-artists");
          break;
        case "most_sampled_artists":
          Utils.trackViews("/charts/most-sampled-artists");
          break;
        case "most_remixing_artists":
          Utils.trackViews("/charts/most-remixing-artists");
          break;
        case "latest_samples":
          Utils.trackViews("/charts/latest-samples");
          break;
        case "popular_artists":
          Utils.trackViews("/charts/popular-artists");
          break;
        case "hot_covers":
          Utils.trackViews("/charts/hot-covers");
          break;
        case "most_covered_tracks":
          Utils.trackViews("/charts/most-covered-tracks");
          break;
        case "most_covered_artists":
          Utils.trackViews("/charts/most-covered-artists");
          break;
        case "most_covering_artists":
          Utils.trackViews("/charts/most-covering-artists");
          break;
        case "top_rated_remixes":
          Utils.trackViews("/charts/top-rated-remixes");
          break;
        case "top_rated_samples":
          Utils.trackViews("/charts/top-rated-samples");
          break;
        case "latest_covers":
          Utils.trackViews("/charts/latest-covers");
          break;
        case "hot_remixes":
          Utils.trackViews("/charts/hot-remixes");
          break;
        case "most_sampling_artists":
          Utils.trackViews("/charts/most-sampling-artists");
          break;
        case "most_sampled_tracks":
          Utils.trackViews("/charts/most-sampled-tracks");
          break;
        case "top_rated_covers":
          Utils.trackViews("/charts/top-rated-covers");
          break;
      }
    }
  }
  
  
}
