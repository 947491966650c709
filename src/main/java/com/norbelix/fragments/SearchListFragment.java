/*
 * Shows one search type's results (artist or track) in a sticky-header list, fed by a loader whose
 * arguments carry the query, the type ordinal and a paging offset. Bus search events, retries and
 * scrolling near the list end all restart that loader, and onCreateLoader records the query and
 * shows the searching view. onLoadFinished then swaps the response into the adapter and switches
 * between the list, the searching view and the no-results view. The mIsLoading and
 * mHasMoreDataToLoad flags are shared between onScroll and onLoadFinished so that only one page
 * request runs at a time.
 */
package com.norbelix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.activities.ArtistActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.adapters.SearchAdapter;
import com.norbelix.enums.SearchType;
import com.norbelix.events.NoResultsEvent;
import com.norbelix.events.RatingEvent;
import com.norbelix.events.SearchEvent;
import com.norbelix.loaders.ApiResponseLoader;
import com.norbelix.loaders.SearchLoader;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Artist;
import com.norbelix.models.Track;
import com.norbelix.ui.CroutonManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<ApiResponse>,
        AbsListView.OnScrollListener {

	private static final String TAG = "SearchListFragment";

	/**
	 * Holds the enum ordinal, which onCreate turns back into a constant with values(), so the
	 * argument only means the same type while the constant order stays the same.
	 */
	public static final String SEARCH_TYPE = "searchType";

	private String mSearchQuery;

	private SearchType mSearchType;

	/**
	 * Set in onScroll when a page request starts and cleared at the end of every onLoadFinished,
	 * which blocks duplicate page requests while one is running.
	 */
	private boolean mIsLoading = false;

	/**
	 * Starts false, so scrolling cannot request a page until a non-empty response reports that a
	 * next page exists.
	 */
	private boolean mHasMoreDataToLoad = false;

	private TextView mNoResultsText;

	private SearchAdapter mAdapter;

	private View mSearching;

	private View mNoResults;

	private View wrapper;

	public static SearchListFragment newInstance(SearchType type) {

		SearchListFragment fragment = new SearchListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(SEARCH_TYPE, type.ordinal());
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Shows the wrapper with the no-results view, whose text is built from the lowercased type
	 * name and the current query.
	 */
	private void noResults() {

		mSearching.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		wrapper.setVisibility(View.VISIBLE);
		mNoResults.setVisibility(View.VISIBLE);

		String noResults = String.format(getString(R.string.search_no_results), mSearchType.toString().toLowerCase(),
		        mSearchQuery);
		mNoResultsText.setText(noResults);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		int ord = getArguments().getInt(SEARCH_TYPE);
		mSearchType = SearchType.values()[ord];
	}

	@Override
	public Loader<ApiResponse> onCreateLoader(int id, Bundle args) {

		// With null args, as from initLoader in onResume, offset stays 0 and the load reuses
		// mSearchQuery.
		int offset = 0;
		String query = null;
		String previousQuery = mSearchQuery;

		if (args != null) {
			if (args.containsKey("offset")) {
				offset = args.getInt("offset");
			}

			if (args.containsKey("query")) {
				query = args.getString("query");
				mSearchQuery = query;
			}

			if (args.containsKey("TYPE")) {
				mSearchType = SearchType.values()[args.getInt("TYPE")];
			}
		}

		// The adapter is rebuilt only for an unrelated query: going from "beatles" to "beat" keeps
		// it because the old query contains the new one, while going to "queen" replaces it.
		if (previousQuery != null && query != null && !previousQuery.contains(query)) {

			if (mSearchType == SearchType.ARTIST) {

				mAdapter = new SearchAdapter(mListView.getContext(), true);
			} else {

				mAdapter = new SearchAdapter(mListView.getContext(), false);
			}

			mListView.setAdapter(mAdapter);
		}

		if (mAdapter != null) {

			mAdapter.setSearchingHeader();
			mAdapter.setQuery(mSearchQuery);
		}

		// While the list is hidden, on a first search or after no results, the searching view is
		// shown in its place.
		if (mListView.getVisibility() != View.VISIBLE) {
			wrapper.setVisibility(View.VISIBLE);
			mSearching.setVisibility(View.VISIBLE);
			mNoResults.setVisibility(View.GONE);
		}

		// Uses mSearchQuery rather than the local query, so a load without a "query" argument
		// repeats the last search.
		return new SearchLoader(getActivity(), mSearchType, offset, mSearchQuery);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_list, container, false);

		mListView = (StickyListHeadersListView) view.findViewById(android.R.id.list);
		mSearching = view.findViewById(R.id.ll_wrapper_searching);
		wrapper = view.findViewById(R.id.wrapper);
		mFooterView = inflater.inflate(R.layout.footer_view, mListView.getWrappedList(), false);
		// The footer is added as not selectable and stays in the list as the loading-more
		// indicator until onLoadFinished removes it.
		mListView.getWrappedList().addFooterView(mFooterView, null, false);
		mListView.setOnScrollListener(this);
		mNoResults = view.findViewById(R.id.ll_wrapper_no_results);
		mNoResultsText = view.findViewById(R.id.tv_no_results);

		if (mSearchType == SearchType.ARTIST) {
			mAdapter = new SearchAdapter(container.getContext(), true);
		} else {
			mAdapter = new SearchAdapter(container.getContext(), false);
		}

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Each item is cast according to the fragment's type, so an artist search opens
				// the artist screen with its id and data, and any other type opens a track screen.
				if (mSearchType == SearchType.ARTIST) {

					Intent intent = new Intent(getActivity(), ArtistActivity.class);
					Artist artist = (Artist) mAdapter.getItem(position);
					intent.putExtra("artist_id", artist.getId());
					intent.putExtra("artist_data", artist);
					startActivity(intent);
				} else {

					Intent intent = new Intent(getActivity(), TrackActivity.class);
					Track track = (Track) mAdapter.getItem(position);
					intent.putExtra("track_data", track);
					startActivity(intent);
				}
			}
		});

		// Hide the soft keyboard as soon as the list is touched
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent ev) {

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				        Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				// Returning false leaves the touch unconsumed, so scrolling and item clicks still
				// work.
				return false;
			}
		});
		return view;
	}

	@Override
	public void onLoaderReset(Loader<ApiResponse> loader) {

		mAdapter.swapApiResponse(null);
	}

	@Override
	public void onLoadFinished(Loader<ApiResponse> loader, ApiResponse data) {

		// A response is handled one of three ways: a non-empty list is shown, an empty list shows
		// no results, and null data resets the adapter.
		CroutonManager.getInstance().clearCroutonsForActivity(getActivity());

		if (data != null) {

			if (!data.mSampleList.isEmpty()) {

				mAdapter.swapApiResponse(data);
				// Once hasNext is false, onScroll stops requesting pages, and the footer is
				// dropped while the fragment is visible.
				mHasMoreDataToLoad = data.mMeta.hasNext();

				if (!mHasMoreDataToLoad && isVisible()) {
					removeFooterView();
				}

				mAdapter.setSearchingHeader();
				mAdapter.setQuery(mSearchQuery);
				mAdapter.changeHeaderText();
				mSearching.setVisibility(View.GONE);
				mNoResults.setVisibility(View.GONE);
				wrapper.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {

				mListView.setVisibility(View.GONE);
				noResults();

				// When an artist search comes back empty on a visible fragment, the parent is
				// switched to the track tab.
				SearchFragment fragment = (SearchFragment) getParentFragment();
				if (fragment != null && isVisible() && mSearchType == SearchType.ARTIST) {
					fragment.selectTrackTab();
				}
			}
		} else {

			mListView.setVisibility(View.GONE);

			if (mSearchType == SearchType.ARTIST) {
				mAdapter = new SearchAdapter(mListView.getContext(), true);
			} else {
				mAdapter = new SearchAdapter(mListView.getContext(), false);
			}

			mListView.setAdapter(mAdapter);

			// A loader error shows a connection failure with retry id 0; a null result without an
			// error counts as no results.
			if (((ApiResponseLoader) loader).getError() != null) {

				showConnectionFailure(0);
			} else {
				noResults();
			}
		}

		// Runs on every outcome, so paging can start again after a failure or an empty page.
		setBusy(false);
		mIsLoading = false;
	}

	@Override
	public void onPause() {

		super.onPause();
		// Paired with the register call in onResume, so bus events only arrive while the fragment
		// is resumed.
		BusProvider.getInstance().unregister(this);
	}

	@Subscribe
	public void onRatingEvent(RatingEvent event) {

		if (mAdapter != null) {
			mAdapter.updateRating(event);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		BusProvider.getInstance().register(this);

		// initLoader reconnects to the existing loader for this type, or starts one with null args
		// that reuses the stored query.
		if (mSearchType == SearchType.ARTIST) {
			getLoaderManager().initLoader(R.id.search_artist_loader, null, this);
		} else {
			getLoaderManager().initLoader(R.id.search_track_loader, null, this);
		}
	}

	@Override
	public void onRetry(int retryId) {

		super.onRetry(retryId);

		// No offset is passed, so a retry reloads from offset 0 with the current query and type.
		Bundle args = new Bundle();
		args.putString("query", mSearchQuery);
		args.putInt("TYPE", mSearchType.ordinal());

		if (mSearchType == SearchType.ARTIST) {
			getLoaderManager().restartLoader(R.id.search_artist_loader, args, this);
		} else {
			getLoaderManager().restartLoader(R.id.search_track_loader, args, this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// With more than 10 rows, loading starts 5 rows early: at 30 rows the threshold is 25, so
		// a first visible row of 18 with 8 rows visible (26) triggers it. At 10 rows or fewer, the
		// last row must be visible.
		int threshold = totalItemCount;
		if (totalItemCount > 10) {
			threshold = totalItemCount - 5;
		}

		if (!mIsLoading && mHasMoreDataToLoad && (firstVisibleItem + visibleItemCount) >= threshold) {

			mFooterView.setVisibility(View.VISIBLE);
			mIsLoading = true;

			Bundle args = new Bundle();
			args.putString("query", mSearchQuery);
			args.putInt("TYPE", mSearchType.ordinal());
			// The next page starts where the current one ends: offset 0 with limit 20 requests
			// offset 20.
			args.putInt("offset", mAdapter.getApiResponse().mMeta.mOffset + mAdapter.getApiResponse().mMeta.mLimit);

			if (mSearchType == SearchType.ARTIST) {
				getLoaderManager().restartLoader(R.id.search_artist_loader, args, this);
			} else {
				getLoaderManager().restartLoader(R.id.search_track_loader, args, this);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Subscribe
	public void onNoResultsEvent(NoResultsEvent event) {}

	@Subscribe
	public void onSearchEvent(SearchEvent event) {

		// Empty queries and repeats of the current query are ignored. onCreateLoader stores the
		// new query when the restarted loader is created.
		if (!TextUtils.isEmpty(event.getQuery()) && (mSearchQuery == null || !mSearchQuery.equals(event.getQuery()))) {

			Bundle args = new Bundle();
			args.putString("query", event.getQuery());
			args.putInt("TYPE", mSearchType.ordinal());

			if (mSearchType == SearchType.ARTIST) {
				getLoaderManager().restartLoader(R.id.search_artist_loader, args, this);
			} else {
				getLoaderManager().restartLoader(R.id.search_track_loader, args, this);
			}
		}
	}
}
