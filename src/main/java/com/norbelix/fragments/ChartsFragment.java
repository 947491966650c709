/*
 * Builds the list of chart entry points from fixed string arrays plus thumbnail paths returned by
 * the REST API. onCreate starts the request only when there is no saved state, and success or
 * failure arrives through the Retrofit Callback methods. success pairs each title with a subtitle
 * and a thumbnail URL into a ChartsObject list, which updateListView shows through a new adapter.
 * Tapping an entry opens ChartsCategoriesActivity with that entry. The list is kept across
 * recreation by saving it in onSaveInstanceState and rebuilding the adapter in
 * onViewStateRestored.
 */
package com.norbelix.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norbelix.R;
import com.norbelix.NorbeLixApplication;
import com.norbelix.activities.ChartsCategoriesActivity;
import com.norbelix.adapters.ChartsAdapter;
import com.norbelix.models.ChartThumbs;
import com.norbelix.objects.ChartsObject;
import com.norbelix.ui.Crouton;
import com.norbelix.utils.Constants;
import com.norbelix.utils.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ChartsFragment extends BaseFragment implements Callback<ChartThumbs> {

  /**
   * Bundle key used both when saving and when restoring the chart list.
   */
  public static final String CHART_OBJECTS = "chart_objects";
  private ChartsAdapter mAdapter;
  private StickyListHeadersListView mListView;
  /**
   * Null until success or a restore fills it, and only a non-null list is saved.
   */
  private ArrayList<ChartsObject> mCharts;

  /**
   * @param args fragment arguments
   * @return Create new instance of {@link ChartsFragment}.
   */
  public static ChartsFragment newInstance(Bundle args) {
    ChartsFragment fragment = new ChartsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * A new adapter is built on every call, which replaces whatever the list showed before.
   */
  private void updateListView(Context context, ArrayList<ChartsObject> charts) {
    // Create and Set Adapter
    mAdapter = new ChartsAdapter(context, charts);
    mListView.setAdapter(mAdapter);

    // Show view and hide progressBar
    mListView.setVisibility(View.VISIBLE);
    setBusy(false);
  }

  @Override
  public void failure(RetrofitError error) {
    setBusy(false);
    // Argument 0 is the id that onRetry then receives, and onRetry sends the same request again.
    showConnectionFailure(0);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retain Fragment across orientation change
    setRetainInstance(true);

    /** Make API Call if Saved Instance state is null **/
    if (savedInstanceState == null) {
      // After a restore there is no new request, because onViewStateRestored rebuilds the list
      // from the saved charts.
      NorbeLixApplication.getSSLRestAdapter().getChartThumbs(this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate layout
    View rootView = inflater.inflate(R.layout.charts_fragment, container, false);

    // Set up ListView
    mListView = rootView.findViewById(R.id.list);

    // Set on ItemClickListener
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ChartsCategoriesActivity.class);
        // The list has no adapter until data arrives, so taps can only happen once mAdapter
        // exists.
        intent.putExtra("chart_category", mAdapter.getItem(position));
        getActivity().startActivity(intent);
      }
    });

    return rootView;
  }

  @Override
  public void onRetry(int id) {
    // Busy is shown again until success or failure clears it.
    setBusy(true);
    NorbeLixApplication.getSSLRestAdapter().getChartThumbs(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Save all current charts objects
    if (mCharts != null) {
      outState.putParcelableArrayList(CHART_OBJECTS, mCharts);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // Title is set on every view restore, also when there is no saved state.
    getActivity().setTitle(R.string.title_charts);

    // Restore saved charts objects
    if (savedInstanceState != null && savedInstanceState.containsKey(CHART_OBJECTS)) {
      mCharts = savedInstanceState.getParcelableArrayList(CHART_OBJECTS);
      updateListView(getActivity(), mCharts);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser){
      Utils.trackViews("/charts");
    }
  }

  @Override
  public void success(ChartThumbs thumb, Response response) {
    // Busy is cleared and croutons are cancelled before the isAdded check, so they are reset even
    // when the fragment is no longer attached.
    setBusy(false);
    // Cancel all Croutons
    Crouton.cancelAllCroutons();

    // getResources and getActivity need an attached fragment, so a response that arrives after
    // detach is dropped.
    if (!isAdded()) {
      return;
    }

    // Get charts titles
    String[] titles = getResources().getStringArray(R.array.charts);
    // Subtitles are read by the same index as titles, so this array must have at least as many
    // entries.
    String[] subTitles = getResources().getStringArray(R.array.charts_subtitles);

    // Create an ArrayList of ChartsObject
    mCharts = new ArrayList<ChartsObject>(titles.length);

    // Populate Charts array list
    for (int i = 0; i < titles.length; i++) {
      ChartsObject chart = new ChartsObject();
      chart.mTitle = titles[i];
      chart.mSubTitle = subTitles[i];

      // Positions 0 to 6 each get a fixed id and thumbnail field, for example index 4 gives
      // influential_artist with HOSTNAME plus mMostSampledArtists, while positions 7 and up fall
      // back to the hot sample values.
      switch (i) {

        case 0:
          chart.mId = R.id.hot_sample;
          chart.mUrl = Constants.HOSTNAME + thumb.mHot;
          break;

        case 1:
          chart.mId = R.id.top_rated;
          chart.mUrl = Constants.HOSTNAME + thumb.mTopRated;
          break;

        case 2:
          chart.mId = R.id.latest_sample;
          chart.mUrl = Constants.HOSTNAME + thumb.mLatest;
          break;

        case 3:
          chart.mId = R.id.hot_artist;
          chart.mUrl = Constants.HOSTNAME + thumb.mPopularArtists;
          break;

        case 4:
          chart.mId = R.id.influential_artist;
          chart.mUrl = Constants.HOSTNAME + thumb.mMostSampledArtists;
          break;

        case 5:
          chart.mId = R.id.connected_artist;
          chart.mUrl = Constants.HOSTNAME + thumb.mMostSamplingArtists;
          break;

        case 6:
          chart.mId = R.id.hall_of_fame;
          chart.mUrl = Constants.HOSTNAME + thumb.mMostSampledTracks;
          break;

        default:
          chart.mId = R.id.hot_sample;
          chart.mUrl = Constants.HOSTNAME + thumb.mHot;
          break;
      }
      mCharts.add(chart);
    }

    updateListView(getActivity(), mCharts);
  }
}
