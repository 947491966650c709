package com.norbelix.listeners;

import androidx.fragment.app.FragmentActivity;

/**
 * Goes back through the activity's fragment back stack before leaving the activity.
 */
public class BaseBackPressedListener implements OnBackPressedListener {
    private final FragmentActivity mActivity;

    public BaseBackPressedListener(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onBackPressed() {
        if (mActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mActivity.getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
