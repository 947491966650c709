/*
 * Kinds of sample connection, parsed by Gson from their serialized names. Each kind carries a
 * string resource used to display it and maps to the type of list row that ListItemAdapter uses
 * for it.
 */
package com.norbelix.enums;

import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.norbelix.R;
import com.norbelix.adapters.ListItemAdapter;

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

    /**
     * The kind of list rows that show samples of this connection; a replayed sample lists as a
     * sample.
     */
    public ListItemAdapter.ListItemType getListItemType() {
        // Example: REPLAYED_SAMPLE has no case of its own, so it falls to default and gets the
        // SAMPLE row type, as would any constant without a case.
        switch (this) {
            case COVER:
                return ListItemAdapter.ListItemType.COVER;
            case REMIX:
                return ListItemAdapter.ListItemType.REMIX;
            default:
                return ListItemAdapter.ListItemType.SAMPLE;
        }
    }
}
