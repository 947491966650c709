package com.norbelix.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norbelix.R;
import com.norbelix.fragments.ProfileFragment;
import com.soundcloud.android.crop.Crop;

/**
 * Shows a user's profile. Its extras ("user_id", and for another user "submitted_by_id" and
 * "user_profile_id") become the arguments of the ProfileFragment it hosts.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_profile);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ProfileFragment.newInstance(args))
                    .commit();
        }
    }

    /**
     * The profile starts the crop screen from this activity (Crop.start(activity)), so its result
     * arrives here and is handed on to the profile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_CROP) {
            Fragment profile = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (profile != null) {
                profile.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
