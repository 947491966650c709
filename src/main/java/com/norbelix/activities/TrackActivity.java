/*
 * Picks one of two fragments from the launching intent. When the extras carry a "producers" list,
 * it wraps that list in an ApiResponse and shows it with TrackArtistsFragment; otherwise it shows
 * TrackFragment for the "track_data" Track. The up arrow acts like the back button.
 */
package com.norbelix.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.material.appbar.MaterialToolbar;
import com.norbelix.R;
import com.norbelix.fragments.TrackArtistsFragment;
import com.norbelix.fragments.TrackFragment;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Artist;

import java.util.ArrayList;

/**
 * A track's page (extra "track_data", a Track), or, with the extra "producers" (a list of
 * Artists) and "artist_type" (a ListItemAdapter.ListItemType ordinal), the list of a track's
 * producers or remixers.
 */
public class TrackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // already in track_container.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Only the presence of "producers" picks the branch, so an empty list still opens the
            // artist list rather than the track page.
            ArrayList<Artist> producers = extras.getParcelableArrayList("producers");
            if (producers != null) {
                // The fragment takes an ApiResponse, so the plain list is copied into a new
                // response's mSampleList; its other fields stay as the constructor leaves them.
                ApiResponse<Artist> artists = new ApiResponse<>();
                artists.mSampleList.addAll(producers);
                Bundle args = new Bundle();
                args.putParcelable("api_response", artists);
                // "artist_type" is copied only when the intent has it, so otherwise the fragment's
                // arguments lack the key.
                if (extras.containsKey("artist_type")) {
                    args.putInt("artist_type", extras.getInt("artist_type"));
                }
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.track_container, TrackArtistsFragment.newInstance(args))
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.track_container, TrackFragment.newInstance(extras.getParcelable("track_data")))
                        .commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through the back handling, so it pops fragment back-stack entries before
            // finishing the activity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
