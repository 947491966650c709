/*
 * Supplies the pages of a user profile to a ViewPager. There is one page, created by getItem
 * whenever the pager asks for it. Its tab title adds a pluralised submission count once
 * setSubTitle has stored one.
 */
package com.norbelix.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norbelix.R;
import com.norbelix.fragments.UserAboutFragment;

/**
 * The tabs of a profile: the "about" text, with the user's submission count in its tab title.
 */
public class UserPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    /**
     * -1 means the count is not known yet, and getPageTitle shows the bare title until then.
     */
    private int mSubmissionCount = -1;

    public UserPagerAdapter(FragmentManager fm, Context context, long userId) {
        // Only the page on screen is moved to RESUMED; other pages stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    /**
     * Only stores the count. The tab text changes the next time the pager reads getPageTitle.
     */
    public void setSubTitle(int submissionCount) {
        mSubmissionCount = submissionCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return new UserAboutFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = mContext.getString(R.string.profile_tab_about);
        if (mSubmissionCount < 0) {
            return title;
        }
        // Only negative counts are skipped, so 0 is shown too. getQuantityString picks the plural
        // form for the count and formats the same number into it.
        return title + " · " + mContext.getResources().getQuantityString(R.plurals.profile_submissions,
                mSubmissionCount, mSubmissionCount);
    }
}
