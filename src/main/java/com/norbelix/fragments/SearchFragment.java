package com.norbelix.fragments;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norbelix.BusProvider;
import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.acrcloudlibrary.ACRCloudListenManager;
import com.norbelix.activities.MainActivity;
import com.norbelix.databinding.FragmentSearchBinding;
import com.norbelix.dialog.ACRCloudSubscriptionPromoDialog;
import com.norbelix.enums.SearchType;
import com.norbelix.events.SearchEvent;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The search section: artist and track results for a query, and the listen area.
 */
public class SearchFragment extends Fragment {

    static final int RC_RECORD_AUDIO = 446;

    ACRCloudListenManager acrCloudListenManager;

    private FragmentSearchBinding mBinding;

    @Override
    public void onAttach(Context context) {
        ((NorbeLixApplication) context.getApplicationContext()).getAppComponent().inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentSearchBinding.inflate(inflater, container, false);
        mBinding.pagerSearch.setAdapter(new SearchPagerAdapter(getChildFragmentManager()));
        mBinding.tapToListenArea.setOnClickListener(v -> listen());
        mBinding.btnListenCancel.setOnClickListener(v -> acrCloudListenManager.cancel());
        acrCloudListenManager.setOnListeningChangedListener(this::showListening);
        showListening(acrCloudListenManager.isListening());
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateProBadge();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        acrCloudListenManager.setOnListeningChangedListener(null);
        mBinding = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Listening needs the track identification subscription (the pro badge): without it the promo
     * dialog offers it. It also needs the microphone, asked for first.
     */
    @AfterPermissionGranted(RC_RECORD_AUDIO)
    private void listen() {
        if (!NorbeLixApplication.isTrackIdEnabled()) {
            new ACRCloudSubscriptionPromoDialog((MainActivity) requireActivity()).show();
            return;
        }
        if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, getString(R.string.record_audio_rationale),
                    RC_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
            return;
        }
        if (!acrCloudListenManager.startListening()) {
            Toast.makeText(requireContext(), R.string.listen_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The pro badge shows while the track identification subscription is off.
     */
    public void updateProBadge() {
        if (mBinding != null) {
            mBinding.tvListenProBadge.setVisibility(NorbeLixApplication.isTrackIdEnabled() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * While listening the record spins and can be cancelled; a tap does not start another listen.
     */
    private void showListening(boolean listening) {
        if (mBinding == null) {
            return;
        }
        mBinding.tapToListenArea.setClickable(!listening);
        mBinding.btnListenCancel.setVisibility(listening ? View.VISIBLE : View.GONE);
        mBinding.tvListenTitle1.setText(listening ? R.string.listen_title_listening : R.string.search_listen_title_1);
        mBinding.tvListenTitle2.setText(listening ? R.string.listen_subtitle_listening : R.string.search_listen_title_2);
        if (listening) {
            RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setDuration(1500);
            spin.setRepeatCount(Animation.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
            mBinding.recordSpin.startAnimation(spin);
        } else {
            mBinding.recordSpin.clearAnimation();
        }
    }

    /**
     * Shows the results in place of the listen area and hands the query to both tabs, starting on
     * the artist tab. An empty query does nothing.
     */
    public void search(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        mBinding.tapToListenArea.setVisibility(View.GONE);
        mBinding.searchWrapper.setVisibility(View.VISIBLE);
        mBinding.pagerSearch.setCurrentItem(SearchType.ARTIST.ordinal());
        BusProvider.getInstance().post(new SearchEvent(query));
    }

    /**
     * Shows the listen area again in place of the results.
     *
     * @return false when no results showed
     */
    public boolean closeSearch() {
        if (mBinding.searchWrapper.getVisibility() != View.VISIBLE) {
            return false;
        }
        mBinding.searchWrapper.setVisibility(View.INVISIBLE);
        mBinding.tapToListenArea.setVisibility(View.VISIBLE);
        return true;
    }

    public void selectTrackTab() {
        mBinding.pagerSearch.setCurrentItem(SearchType.TRACK.ordinal());
    }

    /**
     * One SearchListFragment per SearchType, in the order of the constants.
     */
    private class SearchPagerAdapter extends FragmentPagerAdapter {

        SearchPagerAdapter(FragmentManager fm) {
            // Both tabs are resumed, so both are on the bus when a query is posted.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return SearchListFragment.newInstance(SearchType.values()[position]);
        }

        @Override
        public int getCount() {
            return SearchType.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == SearchType.ARTIST.ordinal() ? R.string.search_tab_artists
                    : R.string.search_tab_tracks);
        }
    }
}
