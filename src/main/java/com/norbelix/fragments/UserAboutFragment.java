/*
 * Shows a profile's about text, following bus posts only while resumed. A profile post updates the
 * read-only text unless editing is on. An edit event switches between the text and the edit field
 * and fills whichever is shown with the event profile's text. getAboutMe reads the edit field.
 */
package com.norbelix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norbelix.BusProvider;
import com.norbelix.databinding.FragmentUserAboutBinding;
import com.norbelix.events.EditProfileEvent;
import com.norbelix.models.UserProfile;
import com.squareup.otto.Subscribe;

/**
 * The "about me" page of a profile. It shows the text of the profile on the bus and turns into an
 * edit field while the profile is being edited.
 */
public class UserAboutFragment extends Fragment {

    private FragmentUserAboutBinding mBinding;
    /**
     * Set by the latest edit event; while true, profile posts leave the hidden text view alone.
     */
    private boolean mEditing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentUserAboutBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * The text typed in the edit field.
     */
    public String getAboutMe() {
        // Needs the view: mBinding is null after onDestroyView.
        return mBinding.etUserAbout.getText().toString();
    }

    @Subscribe
    public void onUserProfile(UserProfile profile) {
        // Error profiles and null posts leave the shown text unchanged.
        if (profile != null && !profile.isError() && !mEditing) {
            mBinding.tvUserAbout.setText(profile.getAboutMe());
        }
    }

    @Subscribe
    public void onEditProfile(EditProfileEvent event) {
        mEditing = event.isEditing();
        // A missing profile fills the field or text with an empty string instead of failing.
        String aboutMe = event.getProfile() != null ? event.getProfile().getAboutMe() : "";
        if (mEditing) {
            mBinding.etUserAbout.setText(aboutMe);
        } else {
            mBinding.tvUserAbout.setText(aboutMe);
        }
        mBinding.etUserAbout.setVisibility(mEditing ? View.VISIBLE : View.GONE);
        mBinding.tvUserAbout.setVisibility(mEditing ? View.GONE : View.VISIBLE);
    }
}
