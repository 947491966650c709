/*
 * Crouton builds a tappable TextView bar and adds it to the top of an activity's content frame.
 * CroutonManager keeps every shown crouton, so show can first remove the ones already on the same
 * activity and cancelAllCroutons can hide them all. show and hide register and unregister the
 * crouton, while removeView detaches only the view.
 */
package com.norbelix.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbelix.R;

/**
 * A message bar shown over the top of an activity's content until it is tapped or cancelled. A
 * tap runs its action, if it has one.
 */
public class Crouton {
    private final Activity mActivity;
    private final TextView mView;

    private Crouton(Activity activity, CharSequence text, Runnable action) {
        mActivity = activity;
        mView = new TextView(activity);
        mView.setId(R.id.crouton);
        mView.setText(text);
        mView.setGravity(Gravity.CENTER);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.crouton_padding);
        mView.setPadding(padding, padding, padding, padding);
        mView.setTextColor(ContextCompat.getColor(activity, R.color.crouton_text));
        mView.setBackgroundColor(ContextCompat.getColor(activity, R.color.crouton_background));
        // The bar is removed and unregistered before the action runs, whether or not there is an
        // action.
        mView.setOnClickListener(v -> {
            hide();
            if (action != null) {
                action.run();
            }
        });
    }

    public static Crouton makeText(Activity activity, CharSequence text, Runnable action) {
        return new Crouton(activity, text, action);
    }

    public static void cancelAllCroutons() {
        CroutonManager.getInstance().clearAll();
    }

    /**
     * Removing this activity's earlier croutons first means that show leaves at most one bar on
     * screen per activity.
     */
    public void show() {
        CroutonManager.getInstance().clearCroutonsForActivity(mActivity);
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        CroutonManager.getInstance().add(this);
    }

    public void hide() {
        CroutonManager.getInstance().remove(this);
        removeView();
    }

    Activity getActivity() {
        return mActivity;
    }

    void removeView() {
        // The parent check makes a second hide, or a hide after a clear, leave the view alone.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
