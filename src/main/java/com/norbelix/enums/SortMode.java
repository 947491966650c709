package com.norbelix.enums;

import androidx.annotation.StringRes;

import com.norbelix.R;

/**
 * How an artist's tracks are ordered: the rows 0-4 of the sort drawer, in this order. The ordinal
 * is stored in the Prefs key "sort_order", so the order stays.
 */
public enum SortMode {
    POPULAR("popular", R.string.sort_popular),
    TITLE("title", R.string.sort_title),
    YEAR("year", R.string.sort_year),
    YEAR_DESC("-year", R.string.sort_year_desc),
    LATEST("latest", R.string.sort_latest);

    private final String mApiValue;
    private final int mLabel;

    SortMode(String apiValue, @StringRes int label) {
        mApiValue = apiValue;
        mLabel = label;
    }

    /**
     * The "order_by" value of the artist-tracks call.
     */
    public String getApiValue() {
        return mApiValue;
    }

    @StringRes
    public int getLabel() {
        return mLabel;
    }
}
