/*
 * Holds rating figures that Gson parses from average_rating, rating_count, user_rating and status,
 * and passes them between components as a Parcel.
 */
package com.norbelix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoteResponse implements Parcelable {
    @SerializedName("average_rating")
    public double mAverageRating;
    @SerializedName("rating_count")
    public int mRatingCount;
    @SerializedName("user_rating")
    public double mUserRating;
    @SerializedName("status")
    public boolean mStatus;

    /**
     * Reads the fields in the order writeToParcel writes them; the status arrives as one byte, and
     * non-zero means true.
     */
    public VoteResponse(Parcel in) {
        mAverageRating = in.readDouble();
        mRatingCount = in.readInt();
        mUserRating = in.readDouble();
        mStatus = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mAverageRating);
        dest.writeInt(mRatingCount);
        dest.writeDouble(mUserRating);
        dest.writeByte((byte) (mStatus ? 1 : 0));
    }

    /**
     * Uses the raw Creator type, but it still returns VoteResponse objects built by the Parcel
     * constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public VoteResponse createFromParcel(Parcel in) {
            return new VoteResponse(in);
        }

        public VoteResponse[] newArray(int size) {
            return new VoteResponse[size];
        }
    };
}
