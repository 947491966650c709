package com.norbelix.models;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

/**
 * Common part of the items the API lists. The id is the database row id as well.
 */
public abstract class BaseApiModel implements Parcelable {

    @Column("_id")
    @SerializedName("id")
    public long mId;
    @SerializedName("image_url")
    public String mImageUrl;
    @SerializedName("image_url_s")
    public String mImageUrl_S;
    @SerializedName("image_url_m")
    public String mImageUrl_M;
    @SerializedName("image_url_l")
    public String mImageUrl_L;
    /**
     * List selection state, kept out of the database and the JSON.
     */
    @Ignore
    private transient boolean mSelected;

    public long getId() {
        return mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
