/*
 * Lists the artists in an ApiResponse handed in through the arguments, and opens ArtistActivity
 * for the tapped artist. onCreate reads the response and a list type, which is ARTIST when the
 * arguments carry no artist_type. onCreateView sets the activity title for that type and fills the
 * list at once, so no loading step is shown. updateList later swaps in a new response.
 */
package com.norbelix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norbelix.R;
import com.norbelix.activities.ArtistActivity;
import com.norbelix.activities.BaseActivity;
import com.norbelix.adapters.ArtistAdapter;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.listeners.BaseBackPressedListener;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Artist;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shows the list of artists, producers or remixers
 * 
 */
public class TrackArtistsFragment extends BaseFragment {
	private static final String TAG = "TrackArtistsFragment";

	private View mRootView;
	private ArtistAdapter mAdapter;
	private ApiResponse mApiResponse;
	private ListItemAdapter.ListItemType mType;

	public static TrackArtistsFragment newInstance(Bundle args) {
		TrackArtistsFragment fragment = new TrackArtistsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Titles the host BaseActivity by mType; only ARTIST also installs a BaseBackPressedListener,
	 * and a type outside the three cases leaves the title unchanged.
	 */
	private void setTitle() {
		switch (mType) {
		case ARTIST:
			((BaseActivity) getActivity()).setTitle(R.string.title_artists);
			BaseActivity activity = ((BaseActivity) getActivity());

			activity.setOnBackPressedListener(new BaseBackPressedListener(activity));
			break;
		case PRODUCERS:
			((BaseActivity) getActivity()).setTitle(R.string.title_producers);
			break;
		case REMIXERS:
			((BaseActivity) getActivity()).setTitle(R.string.title_remixers);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApiResponse = getArguments().getParcelable("api_response");

		mType = ListItemAdapter.ListItemType.ARTIST;
		if (getArguments().containsKey("artist_type")) {
			// artist_type holds an ordinal of ListItemType, so a value outside its range throws
			// here.
			mType = ListItemAdapter.ListItemType.values()[getArguments().getInt("artist_type")];
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle();

		mRootView = inflater.inflate(R.layout.fragment_artist_track, container, false);
		StickyListHeadersListView list = mRootView.findViewById(android.R.id.list);
		mAdapter = new ArtistAdapter(getActivity());
		list.setAdapter(mAdapter);
		mAdapter.swapApiResponse(mApiResponse);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Artist item = (Artist) mAdapter.getItem(position);

				Intent intent = new Intent(getActivity(), ArtistActivity.class);
				Bundle bundle = new Bundle();
				// The artist goes to ArtistActivity both as its id and as the full parcel.
				bundle.putLong("artist_id", item.getId());
				bundle.putParcelable("artist_data", item);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});

		setBusy(mRootView, false);
		list.setVisibility(View.VISIBLE);

		return mRootView;
	}

	/**
	 * Needs onCreateView to have run, since it uses mAdapter and mRootView; it also runs setTitle
	 * again, so the title and back handler follow mType.
	 */
	public void updateList(ApiResponse apiResponse) {
		mAdapter.swapApiResponse(apiResponse);
		mApiResponse = apiResponse;
		setTitle();

		setBusy(mRootView, false);
	}
}
