package com.norbelix.activities;

import android.os.Bundle;

import com.norbelix.R;
import com.norbelix.fragments.SettingsFragment;
import com.norbelix.interfaces.SubscriptionsListener;

/**
 * Hosts a settings screen: the main one, the connect links or the Facebook sharing settings,
 * chosen by the "type" extra (a SettingsType ordinal).
 */
public class SettingsActivity extends BaseActivity implements SettingsFragment.OnItemSelected,
        SubscriptionsListener {

    public enum SettingsType {
        MAIN, CONNECT, FACEBOOK_SETTINGS
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_settings);
        if (savedInstanceState == null) {
            SettingsType type = SettingsType.values()[getIntent().getIntExtra("type",
                    SettingsType.MAIN.ordinal())];
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SettingsFragment.newInstance(type, getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    public void onRemoveAdsSelected() {
    }

    @Override
    public void onEnableTrackIdSelected() {
    }
}
