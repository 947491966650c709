package com.norbelix.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chart of the chart list: its title and subtitle, its id (an R.id chart value such as
 * R.id.hot_sample) and the URL of its thumbnail.
 */
public class ChartsObject implements Parcelable {

    public static final Parcelable.Creator<ChartsObject> CREATOR = new Parcelable.Creator<ChartsObject>() {
        @Override
        public ChartsObject createFromParcel(Parcel source) {
            return new ChartsObject(source);
        }

        @Override
        public ChartsObject[] newArray(int size) {
            return new ChartsObject[size];
        }
    };

    public String mTitle;
    public String mSubTitle;
    public int mId;
    public String mUrl;

    public ChartsObject() {
    }

    private ChartsObject(Parcel source) {
        mTitle = source.readString();
        mSubTitle = source.readString();
        mId = source.readInt();
        mUrl = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeInt(mId);
        dest.writeString(mUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
