package com.norbelix.models;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The non-generic part of a list response, so its fields keep their types when ApiResponse is
 * used raw.
 */
public abstract class BaseApiResponse implements Parcelable {

    @SerializedName("meta")
    public Meta mMeta;
    /**
     * Filled instead of the item list when the listed objects are user profiles.
     */
    public List<UserProfile> mUserProfiles = new ArrayList<>();

    /**
     * Paging data of a list response.
     */
    public static class Meta {
        @SerializedName("limit")
        public int mLimit;
        @SerializedName("offset")
        public int mOffset;
        @SerializedName("next")
        public String mNext;
        @SerializedName("total_count")
        public int mTotalCount;

        public boolean hasNext() {
            return mNext != null;
        }
    }
}
