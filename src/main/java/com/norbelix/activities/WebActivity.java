/*
 * Shows a web page in a WebView, starting from the URL extra and titled from the title extra, with
 * a progress view while loading and an offline panel after a load error. Only the first URL loads
 * inside the view; any other navigation is handed to an outside app through ACTION_VIEW. The
 * hasFailed flag links the callbacks: onReceivedError sets it so onPageFinished leaves the offline
 * panel up, while refresh and new navigations clear it. mIsWebViewAvailable guards use of the view
 * once onDestroy has destroyed it.
 */
package com.norbelix.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbelix.R;

import java.util.List;

public class WebActivity extends BaseActivity {


    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    protected WebView mWebView;
    private boolean mIsWebViewAvailable;

    private void setBusy(boolean isBusy){
        findViewById(R.id.progress_wrap).setVisibility(isBusy ? View.VISIBLE : View.GONE);
    }

    /**
     * Used for the initial load, the refresh button and the in-view check in
     * shouldOverrideUrlLoading, so a subclass override changes all three.
     */
    protected String getFirstUrl(){
        return getIntent().getStringExtra(EXTRA_URL);
    }

    public WebView getWebView() {
        // Returns null once onDestroy has run.
        return mIsWebViewAvailable ? mWebView : null;
    }

    /**
     * Subclasses can return false to skip the WebView database setup in onCreate.
     */
    protected boolean isDatabaseAllowed(){
        return true;
    }

    /**
     * Set by a load error and cleared by refresh or a new navigation, deciding whether
     * onPageFinished restores the page.
     */
    boolean hasFailed = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mWebView = findViewById(R.id.webview);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.bt_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBusy(true);
                // Cleared before reloading so a successful retry can hide the offline panel.
                hasFailed = false;
                mWebView.loadUrl(getFirstUrl());
            }
        });

        findViewById(R.id.bt_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        });

        if(isDatabaseAllowed()) {
            // Stores WebView databases in a private app directory.
            String databasePath = getDir("databases", Context.MODE_PRIVATE).getPath();
            mWebView.getSettings().setDatabasePath(databasePath);
            mWebView.getSettings().setDatabaseEnabled(true);
        }
        mIsWebViewAvailable = true;
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                PackageManager manager = getPackageManager();
                List<ResolveInfo> info = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // The settings button is hidden when no activity can open wireless settings.
                if(info.size() == 0)
                    findViewById(R.id.bt_settings).setVisibility(View.GONE);
                findViewById(R.id.vg_offline).setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                hasFailed = true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                setBusy(false);
                // After an error the page stays hidden and the offline panel stays up, even though
                // the load finished.
                if(!hasFailed) {
                    mWebView.setVisibility(View.VISIBLE);
                    findViewById(R.id.vg_offline).setVisibility(View.GONE);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                hasFailed = false;
                // Only the first URL stays in the view; e.g. a tapped link elsewhere opens
                // outside, and returning true stops the WebView from loading it.
                if( !getFirstUrl().equals(url)){

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app opens this kind of link; the tap does nothing.
                }
                return true;}

                // False lets the WebView load the first URL itself.
                return false;
            }


        });

        mWebView.loadUrl(getFirstUrl());
        setBusy(true);

    }

    @Override
    public void onDestroy() {
        // Cleared first so getWebView and onResume stop using a view about to be destroyed.
        mIsWebViewAvailable = false;
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        // Skips resuming a WebView that was already destroyed.
        if (mIsWebViewAvailable)
            mWebView.onResume();

        super.onResume();
    }

}
