/*
 * Keeps a drawer list of sort and filter choices, with one of each checked, and sends the pair as
 * a SortEvent on the Otto bus from BusProvider. onCreate builds the starting event from the saved
 * sort order plus FilterMode.ALL. onCreateView finds the list, and onActivityCreated, which runs
 * after both, checks the two matching rows and handles taps. Each tap saves the sort index to
 * Prefs, replaces mSortEvent and posts it. The fragment is on the bus only from onResume to
 * onPause.
 */
package com.norbelix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.otto.Produce;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.adapters.SortListAdapter;
import com.norbelix.enums.FilterMode;
import com.norbelix.enums.SortMode;
import com.norbelix.events.SortEvent;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SortDrawerFragment extends Fragment {
	private static final String TAG = "SortDrawerFragment";

	private StickyListHeadersListView mListView;
	private SortEvent mSortEvent;

	public static SortDrawerFragment newInstance() {
		return new SortDrawerFragment();
	}

	/**
	 * While this fragment is registered, Otto calls this producer when a SortEvent subscriber
	 * registers, so a late subscriber gets the current choice at once.
	 */
	@Produce
	public SortEvent getSortEvent() {
		return mSortEvent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final SortListAdapter adapter = new SortListAdapter(getActivity());
		mListView.setAdapter(adapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setItemChecked(mSortEvent.getSortBy().ordinal(), true);
		// Filter rows start at position 5, so FilterMode ordinal 0 checks row 5.
		mListView.setItemChecked(mSortEvent.getFilterBy().ordinal() + 5, true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items 0-4 are sort modes, items 5-8 are filter modes; one of each stays checked
				if (position < 5) {
					for (int i = 0; i < 5; i++) {
						mListView.setItemChecked(i, false);
					}
				} else {
					for (int i = 5; i < 9; i++) {
						mListView.setItemChecked(i, false);
					}
				}
				mListView.setItemChecked(position, true);
				// With one row checked in each group, the first checked id is read as the sort
				// index and the second, less 5, as the filter index; ids 2 and 7 give sort 2 and
				// filter 2.
				int sortBy = (int) mListView.getCheckedItemIds()[0];
				int filterBy = (int) mListView.getCheckedItemIds()[1] - 5;
				Prefs.putInt("sort_order", sortBy);

				mSortEvent = new SortEvent(SortMode.values()[sortBy], FilterMode.values()[filterBy]);

				BusProvider.getInstance().post(mSortEvent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		SortMode sortMode = SortMode.values()[Prefs.getInt("sort_order", SortMode.POPULAR.ordinal())];

		// Only the sort order is kept across launches; the filter always starts at ALL.
		mSortEvent = new SortEvent(sortMode, FilterMode.ALL);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sorted_drawer, container, false);
		mListView = rootView.findViewById(android.R.id.list);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();

		BusProvider.getInstance().unregister(this);
	}


	@Override
	public void onResume() {
		super.onResume();

		BusProvider.getInstance().register(this);
	}
}
