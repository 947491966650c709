package com.norbelix.enums;

import androidx.annotation.StringRes;

import com.norbelix.R;

/**
 * Which of an artist's tracks are listed: all, or those in a sample, cover or remix connection.
 * The rows 5-8 of the sort drawer, in this order.
 */
public enum FilterMode {
    ALL("all", R.string.filter_all),
    SAMPLE("sample", R.string.filter_sample),
    COVER("cover", R.string.filter_cover),
    REMIX("remix", R.string.filter_remix);

    private final String mApiValue;
    private final int mLabel;

    FilterMode(String apiValue, @StringRes int label) {
        mApiValue = apiValue;
        mLabel = label;
    }

    /**
     * The "type" value of the artist-tracks call.
     */
    public String getApiValue() {
        return mApiValue;
    }

    @StringRes
    public int getLabel() {
        return mLabel;
    }
}
