package com.norbelix.activities;

import android.os.Bundle;

import com.norbelix.R;
import com.norbelix.fragments.ProfileFragment;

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
}
