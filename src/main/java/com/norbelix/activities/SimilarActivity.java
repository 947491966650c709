/*
 * Hosts a SimilarFragment under a toolbar with an up arrow, handing the launching intent's extras
 * to the fragment unchanged; the up arrow closes the screen.
 */
package com.norbelix.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.material.appbar.MaterialToolbar;
import com.norbelix.R;
import com.norbelix.fragments.SimilarFragment;

/**
 * Lists the samples similar to one sample. Extras: "sample_id" (long) and "track_type" (the
 * SampleConnection ordinal), handed on to SimilarFragment.
 */
public class SimilarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.similar_title);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one already in similar_container, and adding again would stack a second
        // copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.similar_container, SimilarFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up simply finishes this activity, returning to whatever screen launched it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
