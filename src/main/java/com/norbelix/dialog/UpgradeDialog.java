/*
 * Shows a titled message with Cancel and OK buttons at 85 percent of the screen width. OK calls
 * the activity's launchGooglePlay and both buttons close the dialog. The title and message are
 * fixed at construction and written into the views each time show() runs.
 */
package com.norbelix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

import com.norbelix.activities.BaseActivity;
import com.norbelix.databinding.DialogUpgradeBinding;

public class UpgradeDialog extends Dialog {
    private final DialogUpgradeBinding binding;

    private final String mTitle;
    private final String mMessage;
    private final BaseActivity mContext;

    public UpgradeDialog(BaseActivity context, String title, String message) {
        super(context);

        mContext = context;
        mTitle = title;
        mMessage = message;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        binding = DialogUpgradeBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
    }

    /**
     * Runs after super.show(), so the views already exist. Listeners are set again on each show,
     * replacing the earlier ones.
     */
    private void refresh() {
        if (binding == null)
            return;

        binding.tvTitle.setText(mTitle);
        binding.tvMessage.setText(mMessage);

        binding.btnCancel.setOnClickListener(view -> dismiss());
        // The launch is requested before dismiss so the activity reference is used while the
        // dialog is still open.
        binding.btnOk.setOnClickListener(view -> {
            mContext.launchGooglePlay();
            dismiss();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float desiredDialogWidthFraction = 0.85f;
        // On a screen 720 px wide this gives (int)(720 * 0.85) = 612 px.
        final int dialogWidth = (int)(metrics.widthPixels*desiredDialogWidthFraction);
        if (getWindow() != null) {
            getWindow().setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show() {
        super.show();
        refresh();
    }
}
