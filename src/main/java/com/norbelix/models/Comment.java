/*
 * A discussion entry from the API, parsed from JSON by Gson and carried between components as a
 * Parcel, together with the profile of the user who wrote it.
 */
package com.norbelix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Comment extends BaseApiModel implements Parcelable {

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @SerializedName("discussion_item")
    public String mText;
    @SerializedName("created")
    public String mCreated;
    @SerializedName("user")
    public UserProfile mUser;
    @SerializedName("userprofile_id")
    public long mUserProfileId;

    public Comment() {
    }

    /**
     * Mirrors writeToParcel field for field; the nested profile is read with UserProfile's class
     * loader, and a profile written as null comes back as null.
     */
    protected Comment(Parcel in) {
        mId = in.readLong();
        mText = in.readString();
        mCreated = in.readString();
        mUser = in.readParcelable(UserProfile.class.getClassLoader());
        mUserProfileId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mText);
        dest.writeString(mCreated);
        dest.writeParcelable(mUser, flags);
        dest.writeLong(mUserProfileId);
    }
}
