package com.norbelix.enums;

import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.norbelix.R;

public enum SampleConnection {
    @SerializedName("sample")
    SAMPLE(R.string.sample),
    @SerializedName("cover")
    COVER(R.string.cover),
    @SerializedName("replayed_sample")
    REPLAYED_SAMPLE(R.string.replayed_sample),
    @SerializedName("remix")
    REMIX(R.string.remix);

    private final int mDisplayStringResource;

    SampleConnection(@StringRes int displayStringResource) {
        mDisplayStringResource = displayStringResource;
    }

    @StringRes
    public int getDisplayStringResource() {
        return mDisplayStringResource;
    }
}
