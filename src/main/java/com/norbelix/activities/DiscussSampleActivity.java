package com.norbelix.activities;

import android.os.Bundle;

import com.google.android.material.appbar.MaterialToolbar;
import com.norbelix.R;
import com.norbelix.fragments.DiscussFragment;

/**
 * The comments on a sample or an artist. The intent extras ("comment_type", "sample_id" or
 * "artist_id") are handed to DiscussFragment as its arguments.
 */
public class DiscussSampleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, DiscussFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
