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
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.norbelix.R;
import com.norbelix.activities.TrackCompareActivity;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.enums.SampleConnection;
import com.norbelix.loaders.ApiResponseLoader;
import com.norbelix.loaders.SimilarLoader;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Sample;
import com.norbelix.utils.Utils;

/**
 * Lists samples related to one sample id, loaded through SimilarLoader; the "show more" action
 * reloads that list.
 */
public class SimilarFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ApiResponse> {
	private static final String TAG = "SimilarFragment";

	private View mRootView;
	private ListItemAdapter mAdapter;
	private ListView mListView;
	private long mSampleId;
	private MenuItem mMenuItem;

	private static final int PAGE_ITEM_COUNT = 7;

	/**
	 * Disables the menu action and hides the list until onLoadFinished re-enables them, so the
	 * action cannot be tapped again while a load is running.
	 */
	private void loadMoreData() {
		if (mMenuItem != null) {
			mMenuItem.setEnabled(false);
		}
		mListView.setVisibility(View.GONE);
		setBusy(mRootView, true);

		// restartLoader drops the current loader and builds a new one through onCreateLoader,
		// using the same mSampleId and PAGE_ITEM_COUNT.
		getLoaderManager().restartLoader(R.id.similar_loader, null, this);
	}

	public static SimilarFragment newInstance(Bundle args) {
		SimilarFragment fragment = new SimilarFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set. A missing "sample_id" reads as 0.
		mSampleId = getArguments().getLong("sample_id");
		setHasOptionsMenu(true);
		setRetainInstance(true);
	}

	@Override
	public Loader<ApiResponse> onCreateLoader(int id, Bundle args) {
		return new SimilarLoader(getActivity(), mSampleId, PAGE_ITEM_COUNT);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.similar, menu);
		// This item is kept so it can be enabled and disabled. It stays null until the menu is
		// created, hence the null checks.
		mMenuItem = menu.findItem(R.id.action_show_more);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_favorites, container, false);

		/**
		 * Uses the connection type passed to the Fragment to decide
		 * which kind of list items to show
		 */
		ListItemAdapter.ListItemType listItemType = SampleConnection.values()[getArguments().getInt("track_type", SampleConnection.SAMPLE.ordinal())].getListItemType();
		mAdapter = new ListItemAdapter(getActivity(), listItemType);
		mAdapter.setShowHeader(false);
		mListView = mRootView.findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Get the data according to the list item clicked
				Sample item = (Sample) mAdapter.getItem(position);
				// The extras are fixed: "track_type" is always "sample" and "track_parent" is
				// always "dest_track", whatever "track_type" this fragment was given.
				Intent intent = new Intent(getActivity(), TrackCompareActivity.class);

				// Add Sample Data object to pass in Intent
				intent.putExtra("sample_data", item);

				// Add Track Type to pass in Intent
				intent.putExtra("track_type", "sample");

				intent.putExtra("track_parent", "dest_track");
				getActivity().startActivity(intent);
			}
		});

		mRootView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);

		// Removing Bottom Login Button
		mRootView.findViewById(R.id.ll_wrapper_login).setVisibility(View.GONE);

		// initLoader reuses an existing loader, so a recreated view gets the last result without a
		// new request.
		getLoaderManager().initLoader(R.id.similar_loader, null, this);

		// Track fragment view
		Utils.trackViews("/related-samples/", mSampleId);

		return mRootView;
	}

	@Override
	public void onLoadFinished(Loader<ApiResponse> loader, ApiResponse data) {
		// Only a non-empty response replaces the list. A null or empty response shows the failure
		// screen when the loader has an error; otherwise the list is shown again as it was.
		if (data != null && !data.mSampleList.isEmpty()) {
			mAdapter.clear();
			mAdapter.swapApiResponse(data);
			mListView.setVisibility(View.VISIBLE);
		} else if (((ApiResponseLoader) loader).getError() != null) {
			showConnectionFailure(0);
		} else {
			mListView.setVisibility(View.VISIBLE);
		}

		// The busy state and the menu action are released whatever the outcome.
		setBusy(mRootView, false);

		if (mMenuItem != null) {
			mMenuItem.setEnabled(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<ApiResponse> loader) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_show_more) {
			loadMoreData();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
