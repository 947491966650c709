package com.norbelix.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.norbelix.R;
import com.norbelix.dialog.ACRCloudSubscriptionPromoDialog;
import com.norbelix.dialog.UpgradeDialog;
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

    /**
     * Ads go with a premium account: the upgrade dialog leads to the store.
     */
    @Override
    public void onRemoveAdsSelected() {
        new UpgradeDialog(this, getString(R.string.upgrade_remove_ads_title),
                getString(R.string.upgrade_remove_ads_message)).show();
    }

    @Override
    public void onEnableTrackIdSelected() {
        new ACRCloudSubscriptionPromoDialog(this).show();
    }

    @Override
    public void onSubscriptionActivated(String subscriptionId) {
        Toast.makeText(this, R.string.subscription_activated, Toast.LENGTH_LONG).show();
        // Built again, the settings list shows the subscription.
        recreate();
    }

    @Override
    public void onSubscriptionPurchaseFailed(String subscriptionId, String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
