package com.norbelix.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.api.NetworkErrorEvent;
import com.norbelix.fragments.dialogs.LoginDialog;
import com.norbelix.listeners.OnBackPressedListener;
import com.norbelix.ui.Crouton;

/**
 * Common base of the app's screens: it is on the bus while resumed, shows network failures with a
 * retry, and opens the login dialog.
 */
public class BaseActivity extends AppCompatActivity {

    private OnBackPressedListener mOnBackPressedListener;

    public void showLoginDialog() {
        showLoginDialog(false);
    }

    /**
     * @param facebookConnect start with the Facebook login instead of the email form
     */
    public void showLoginDialog(boolean facebookConnect) {
        LoginDialog.newInstance(facebookConnect).show(getSupportFragmentManager(), LoginDialog.TAG);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mOnBackPressedListener == null || !mOnBackPressedListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Opens the app's page in the store app, or on the web when there is no store app.
     */
    public void launchGooglePlay() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.url_play_store_app) + getPackageName())));
        }
    }

    /**
     * A service call failed: shows the failure; a tap on it calls retry().
     */
    public void onNetworkFailure(NetworkErrorEvent event) {
        onNetworkFailure(this::retry);
    }

    public void onNetworkFailure(Runnable retryAction) {
        Crouton.makeText(this, getString(R.string.connection_failed_retry), retryAction).show();
    }

    /**
     * Called when the user retries after a failure; subclasses load again.
     */
    public void retry() {
        Crouton.cancelAllCroutons();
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
}
