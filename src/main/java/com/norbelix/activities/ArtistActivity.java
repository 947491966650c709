package com.norbelix.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.norbelix.fragments.ArtistFragment;

/**
 * An artist's page. Extras: "artist_id" (long) and "artist_data" (the Artist as listed), handed
 * to ArtistFragment, which has the page's collapsing toolbar.
 */
public class ArtistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ArtistFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
