package com.norbelix.listeners;

import com.norbelix.fragments.ProfileFragment;

/**
 * While the profile is being edited, back asks whether to drop the changes instead of leaving.
 */
public class ProfileBackPressedListener implements OnBackPressedListener {
    private final ProfileFragment mFragment;

    public ProfileBackPressedListener(ProfileFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onBackPressed() {
        if (mFragment.isEditing()) {
            mFragment.disregardChanges();
            return true;
        }
        return false;
    }
}
