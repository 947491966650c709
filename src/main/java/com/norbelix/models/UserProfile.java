/*
 * Holds a user's profile as received through Gson, stored in the user table through Cupboard
 * annotations and passed between components as a Parcel. Parceling builds on StatusResponse: the
 * superclass writes and reads its part first, then this class appends its own fields in a fixed
 * order. Some getters smooth over absent values: the about text and location come back as empty
 * strings instead of null. isError treats a user id of -1 as a failed response, and getImageUrl
 * turns stored image paths into full addresses.
 */
package com.norbelix.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norbelix.utils.Constants;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

public class UserProfile extends StatusResponse {

    /**
     * Both creators build the profile through the Parcel constructor; GENERIC_CREATOR is a second
     * entry point with the same type.
     */
    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public static final Parcelable.Creator<UserProfile> GENERIC_CREATOR = new Parcelable.Creator<UserProfile>() {
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    /**
     * Content URI of the user table.
     */
    public static final Uri USER_URI = Uri.parse("content://com.norbelix.provider/user");

    /**
     * The user id serves as both the table's _id column and the JSON id key; getUserId and getId
     * both return it.
     */
    @Column("_id")
    @SerializedName("id")
    private long mUserId;

    /**
     * Has a column only, with no JSON name, and is not written to the parcel, so after a parcel
     * round trip it is 0 until setUserProfileID sets it.
     */
    @Column("userprofile_id")
    private long mUserProfileID;

    @Column("resource_uri")
    @SerializedName("resource_uri")
    private String mResourceUri;

    @Column("about_me")
    @SerializedName("about_me")
    private String mAboutMe;

    @Column("display_name")
    @SerializedName("display_name")
    private String mDisplayName;

    @Column("is_facebook_connected")
    @SerializedName("is_facebook_connected")
    private boolean isFacebookConnected;

    @Column("is_moderator")
    @SerializedName("is_moderator")
    private boolean isModerator;

    @Column("location")
    @SerializedName("location")
    private String mLocation;

    @Column("submission_count")
    @SerializedName("submission_count")
    private int mSubmissionCount;

    /**
     * Ignore keeps this local image URI out of the table; it travels only in the parcel.
     */
    @Ignore
    private String mLocalUserImageUri;

    /**
     * Starts as false and is stored, parsed and parceled like the other flags.
     */
    @Column("is_premium")
    @SerializedName("is_premium")
    public boolean is_premium = false;

    public UserProfile() {

    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public UserProfile(long userId) {
        mUserId = userId;
    }

    /**
     * Reads the StatusResponse part first, then this class's fields in the exact order
     * writeToParcel writes them. The flags arrive as ints, and only 1 counts as true.
     */
    public UserProfile(Parcel in) {
        super(in);
        mUserId = in.readLong();
        mResourceUri = in.readString();
        mAboutMe = in.readString();
        mDisplayName = in.readString();
        mImageUrl = in.readString();
        isFacebookConnected = in.readInt() == 1;
        isModerator = in.readInt() == 1;
        mLocation = in.readString();
        mSubmissionCount = in.readInt();
        // writeToParcel writes "" for a missing local URI, and here "" becomes null again, so null
        // and empty both come back as null.
        String localUri = in.readString();
        mLocalUserImageUri = TextUtils.isEmpty(localUri) ? null : localUri;
        is_premium = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAboutMe() {
        // Never returns null; a missing or empty text gives "".
        return TextUtils.isEmpty(mAboutMe) ? "" : mAboutMe;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Same rule as in Track but under user_images: mImageUrl_L "/u.png" gives HOSTNAME + "/u.png",
     * and otherwise the result is MEDIA_ROOT + "/user_images/" + mImageUrl.
     */
    public String getImageUrl() {
        if (!TextUtils.isEmpty(mImageUrl_L))
            return Constants.HOSTNAME + mImageUrl_L;
        else
            return Constants.MEDIA_ROOT + "/user_images/" + mImageUrl;
    }

    public boolean isFacebookConnected() {
        return isFacebookConnected;
    }

    public String getLocalUserImageUri() {
        return mLocalUserImageUri;
    }

    public String getLocation() {
        return TextUtils.isEmpty(mLocation) ? "" : mLocation;
    }

    public int getSubmissionCount() {
        return mSubmissionCount;
    }

    public long getUserId() {
        return mUserId;
    }

    /**
     * Returns the same value as getUserId.
     */
    public long getId() {
        return mUserId;
    }

    public long getUserProfileID() {
        return mUserProfileID;
    }

    /**
     * Checks mImageUrl only; an empty string still counts as present, and mImageUrl_L is not
     * consulted.
     */
    public boolean hasImageUrl() {
        return mImageUrl != null;
    }

    /**
     * An id of -1 marks an error profile.
     */
    public boolean isError() {
        return mUserId == -1;
    }

    public void setAboutMe(String aboutMe) {
        this.mAboutMe = aboutMe;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setImageUrl_L(String imageUrl_L) {
        this.mImageUrl_L = imageUrl_L;
    }

    public void setLocalUserImageUri(String localUserImageUri) {
        this.mLocalUserImageUri = localUserImageUri;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public void setUserId(long id) {
        this.mUserId = id;
    }

    public void setUserProfileID(long userProfileID) {
        mUserProfileID = userProfileID;
    }

    @Override
    public String toString() {
        return "UserProfile{" + "mUserId=" + mUserId + ", mUserProfileID=" + mUserProfileID
                + ", mResourceUri='" +
                mResourceUri + '\'' + ", mAboutMe='" + mAboutMe + '\'' + ", mDisplayName='" +
                mDisplayName + '\'' +
                ", mImageUrl='" + mImageUrl + '\'' + ", isFacebookConnected=" + isFacebookConnected
                + ", isModerator=" + isModerator + ", mLocation='" + mLocation +
                '\'' + ", mSubmissionCount=" + mSubmissionCount + ", mLocalUserImageUri='" +
                mLocalUserImageUri + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must come first to match the Parcel constructor, which calls super(in)
        // before reading its own fields.
        super.writeToParcel(dest, flags);
        dest.writeLong(mUserId);
        dest.writeString(mResourceUri);
        dest.writeString(mAboutMe);
        dest.writeString(mDisplayName);
        dest.writeString(mImageUrl);
        dest.writeInt(isFacebookConnected ? 1 : 0);
        dest.writeInt(isModerator ? 1 : 0);
        dest.writeString(mLocation);
        dest.writeInt(mSubmissionCount);
        // Writes "" rather than null for the local URI; the reader maps it back to null.
        dest.writeString(TextUtils.isEmpty(mLocalUserImageUri) ? "" : mLocalUserImageUri);
        dest.writeInt(is_premium ? 1 : 0);
    }

}
