/*
 * Shows six relation buttons for a track, each with a count label, and hands taps on them to the
 * parent fragment. onCreateView caches each button and its label. A Track posted on the Otto bus
 * from BusProvider then arrives in initiateView, which sets the counts and visibility and binds
 * the click handlers. The parent fragment must implement TrackDetailListener, since every handler
 * casts getParentFragment() to it. onResume registers on the bus and clears the activity title,
 * and onPause unregisters.
 */
package com.norbelix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.activities.BaseActivity;
import com.norbelix.interfaces.TrackDetailListener;
import com.norbelix.models.Track;

public class TrackDetailFragment extends BaseFragment {
	private View mRootView;

	/**
	 * Each relation has a button view and a TextView for its count, found by id in onCreateView;
	 * for example, a track with mSampleCount 3 shows "3" on the sample-of button.
	 */
	private View mSampleOfView;
	private TextView mSampleOfCount;
	private View mSampledInView;
	private TextView mSampledInCount;
	private View mCoverOfView;
	private TextView mCoverOfCount;
	private View mCoveredInView;
	private TextView mCoveredInCount;
	private View mRemixOfView;
	private TextView mRemixOfCount;
	private View mRemixedInView;
	private TextView mRemixedInCount;

	public static TrackDetailFragment newInstance() {
		return new TrackDetailFragment();
	}

	/**
	 * Otto delivers each posted Track here only between onResume and onPause, and only after
	 * onCreateView has found the views. A button is shown only for a count above zero; a zero
	 * count hides it.
	 */
	@Subscribe
	public void initiateView(final Track track) {
		// Integer.toString turns the count into the label text; a negative count is treated like
		// zero and hides the button.
		if (track.mSampleCount > 0) {
			mSampleOfCount.setText(Integer.toString(track.mSampleCount));
			mSampleOfView.setVisibility(View.VISIBLE);
		} else {
			mSampleOfView.setVisibility(View.GONE);
		}

		if (track.mSampledCount > 0) {
			mSampledInCount.setText(Integer.toString(track.mSampledCount));
			mSampledInView.setVisibility(View.VISIBLE);
		} else {
			mSampledInView.setVisibility(View.GONE);
		}

		if (track.mCoverCount > 0) {
			mCoverOfCount.setText(Integer.toString(track.mCoverCount));
			mCoverOfView.setVisibility(View.VISIBLE);
		} else {
			mCoverOfView.setVisibility(View.GONE);
		}

		if (track.mCoveredCount > 0) {
			mCoveredInCount.setText(Integer.toString(track.mCoveredCount));
			mCoveredInView.setVisibility(View.VISIBLE);
		} else {
			mCoveredInView.setVisibility(View.GONE);
		}

		if (track.mRemixCount > 0) {
			mRemixOfCount.setText(Integer.toString(track.mRemixCount));
			mRemixOfView.setVisibility(View.VISIBLE);
		} else {
			mRemixOfView.setVisibility(View.GONE);
		}

		if (track.mRemixedCount > 0) {
			mRemixedInCount.setText(Integer.toString(track.mRemixedCount));
			mRemixedInView.setVisibility(View.VISIBLE);
		} else {
			mRemixedInView.setVisibility(View.GONE);
		}

		// These ids are the same buttons cached above, so each listener lands on the view whose
		// visibility was just chosen. Listeners are set again for every Track, replacing the
		// previous ones, so a tap always reports the last track received.
		mRootView.findViewById(R.id.track_info_bt_sample_of).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TrackDetailListener) getParentFragment()).onContainsSampleTapped(track);

			}
		});

		mRootView.findViewById(R.id.track_info_bt_sampled_in).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TrackDetailListener) getParentFragment()).onWasSampledInTapped(track);

			}
		});

		mRootView.findViewById(R.id.track_info_bt_cover_of).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TrackDetailListener) getParentFragment()).onCoverOfTapped(track);

			}
		});

		mRootView.findViewById(R.id.track_info_bt_covered_in).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TrackDetailListener) getParentFragment()).onCoveredInTapped(track);

			}
		});

		mRootView.findViewById(R.id.track_info_bt_remix_of).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TrackDetailListener) getParentFragment()).onRemixOfTapped(track);

			}
		});

		mRootView.findViewById(R.id.track_info_bt_remixed_in).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TrackDetailListener) getParentFragment()).onRemixedInTapped(track);

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only finds views; the counts stay as the layout defines them until the first Track
		// arrives.
		mRootView = inflater.inflate(R.layout.fragment_track_detail, container, false);

		mSampleOfView = mRootView.findViewById(R.id.track_info_bt_sample_of);
		mSampleOfCount = mRootView.findViewById(R.id.track_info_sample_of_countlabel);
		mSampledInView = mRootView.findViewById(R.id.track_info_bt_sampled_in);
		mSampledInCount = mRootView.findViewById(R.id.track_info_sampled_in_countlabel);
		mCoverOfView = mRootView.findViewById(R.id.track_info_bt_cover_of);
		mCoverOfCount = mRootView.findViewById(R.id.track_info_cover_of_countlabel);
		mCoveredInView = mRootView.findViewById(R.id.track_info_bt_covered_in);
		mCoveredInCount = mRootView.findViewById(R.id.track_info_covered_in_countlabel);
		mRemixOfView = mRootView.findViewById(R.id.track_info_bt_remix_of);
		mRemixOfCount = mRootView.findViewById(R.id.track_info_remix_of_countlabel);
		mRemixedInView = mRootView.findViewById(R.id.track_info_bt_remixed_in);
		mRemixedInCount = mRootView.findViewById(R.id.track_info_remixed_in_countlabel);

		return mRootView;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Unregistering here stops Track delivery while paused, so initiateView does not run while
		// the fragment is paused.
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registering first lets Otto deliver any Track posted from now on; the title of the host
		// BaseActivity is then set to empty text.
		BusProvider.getInstance().register(this);
		((BaseActivity) getActivity()).setTitle("");
	}

}
