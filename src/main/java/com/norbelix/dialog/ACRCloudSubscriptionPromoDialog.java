/*
 * Shows a full-width promotional dialog for a premium subscription. It plays a looping video,
 * shows a price line and has an activate button that starts the purchase flow on the application
 * object. It can be opened from MainActivity or SettingsActivity; each constructor sets one of the
 * two context fields, and refresh and onCreate use whichever is non-null. Content is filled in by
 * show() after the dialog is displayed, and playback stops in onStop.
 */
package com.norbelix.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

import com.norbelix.R;
import com.norbelix.NorbeLixApplication;
import com.norbelix.activities.BaseActivity;
import com.norbelix.activities.MainActivity;
import com.norbelix.activities.SettingsActivity;
import com.norbelix.databinding.DialogAcrcloudPromoBinding;
import com.norbelix.interfaces.SubscriptionsListener;

public class ACRCloudSubscriptionPromoDialog extends Dialog {
    private DialogAcrcloudPromoBinding binding;

    private final SettingsActivity mSettingsContext;
    private final MainActivity mMainContext;

    public ACRCloudSubscriptionPromoDialog(MainActivity context) {
        super(context);
        mSettingsContext = null;
        mMainContext = context;

        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        binding = DialogAcrcloudPromoBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
    }

    public ACRCloudSubscriptionPromoDialog(SettingsActivity context) {
        super(context);
        mSettingsContext = context;
        mMainContext = null;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        binding = DialogAcrcloudPromoBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
    }

    /**
     * Wires the views on each show. It returns early when neither activity is set or the binding
     * is missing.
     */
    private void refresh() {
        BaseActivity context = null;
        if (mSettingsContext != null)
            context = mSettingsContext;
        else if (mMainContext != null)
            context = mMainContext;

        if (context == null || binding == null)
            return;

        // The price line is replaced only once the product details have loaded; until then the
        // layout's own text stays.
        if (NorbeLixApplication.mSkuACRCloudPremiumDetails != null) {
            String promoTxt = context.getString(R.string.acrcloud_promo_details5, NorbeLixApplication.mSkuACRCloudPremiumDetails.getPrice());
            binding.tvPrice.setText(promoTxt);
        }

        //Add video promo
        String acrCloudPremiumPromoVideoPath = "android.resource://" + context.getPackageName() + "/" + R.raw.acrcloud_premium_promo_video;
        // An android.resource URI built from the package name and the raw resource id lets
        // VideoView play the bundled video file.
        binding.videoView.setVideoURI(Uri.parse(acrCloudPremiumPromoVideoPath));
        // Looping is set in the prepared callback because the MediaPlayer is only handed over at
        // that point.
        binding.videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
        binding.videoView.start();

        // Copied into an effectively final local so the lambda can capture it. The cast below
        // requires the activity to implement SubscriptionsListener, or the click throws
        // ClassCastException.
        BaseActivity finalContext = context;
        binding.btnActivate.setOnClickListener(view -> {
            ((NorbeLixApplication) finalContext.getApplicationContext())
                    .purchaseACRCloudSubscription(finalContext, (SubscriptionsListener) finalContext);
            dismiss();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        if (mSettingsContext != null) {
            mSettingsContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        else if (mMainContext != null) {
            mMainContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        // The dialog spans the full screen width, while its height wraps its content.
        final int screenWidth = metrics.widthPixels;
        if (getWindow() != null) {
            getWindow().setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Stopping playback releases the player. Because refresh sets the URI again on every show, a
     * dialog shown again restarts the video.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (binding != null && binding.videoView.isPlaying()) {
            binding.videoView.stopPlayback();
        }
    }

    @Override
    public void show() {
        super.show();
        refresh();
    }
}
