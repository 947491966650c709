/*
 * StatusResponse is filled by Gson from the JSON of an account call and passed between components
 * in a Parcel. isOk reads the status flag, while the message and code can also be set locally
 * through the setters. At this level getUserId and getDisplayName return 0 and null, whatever the
 * reply held.
 */
package com.norbelix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import nl.qbusict.cupboard.annotation.Ignore;

/**
 * The outcome of an account call: {"status": false, "status_code": 401, "message": "..."} on a
 * refusal. A reply without a status counts as ok.
 */
public class StatusResponse implements Parcelable {

    public static final Parcelable.Creator<StatusResponse> CREATOR = new Parcelable.Creator<StatusResponse>() {
        public StatusResponse createFromParcel(Parcel source) {
            return new StatusResponse(source);
        }

        public StatusResponse[] newArray(int size) {
            return new StatusResponse[size];
        }
    };

    /**
     * Starts true because Gson builds the object through the no-arg constructor, so the
     * initializer runs; a reply without "status", such as {"status_code": 200}, gives isOk() true.
     */
    @Ignore
    @SerializedName("status")
    private boolean mStatus = true;
    @Ignore
    @SerializedName("status_code")
    private int mStatusCode;
    @Ignore
    @SerializedName("message")
    private String mMessage;
    /**
     * Local: true once the whole profile has been fetched.
     */
    @Ignore
    private transient boolean mFullProfile;
    @SerializedName("image_url")
    public String mImageUrl;
    @SerializedName("image_url_l")
    public String mImageUrl_L;

    public StatusResponse() {
    }

    /**
     * Reads the status, code, message, full-profile flag and large image URL in the order
     * writeToParcel writes them. The transient flag, which Gson neither reads nor writes, survives
     * only through the parcel.
     */
    protected StatusResponse(Parcel in) {
        mStatus = in.readByte() != 0;
        mStatusCode = in.readInt();
        mMessage = in.readString();
        mFullProfile = in.readByte() != 0;
        mImageUrl_L = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mStatus ? 1 : 0));
        dest.writeInt(mStatusCode);
        dest.writeString(mMessage);
        dest.writeByte((byte) (mFullProfile ? 1 : 0));
        dest.writeString(mImageUrl_L);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isOk() {
        return mStatus;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isFullProfile() {
        return mFullProfile;
    }

    public void setFullProfile(boolean fullProfile) {
        mFullProfile = fullProfile;
    }

    public long getUserId() {
        return 0;
    }

    public String getDisplayName() {
        return null;
    }
}
