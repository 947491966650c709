/*
 * A music artist as the API sends it in JSON (read by Gson), stored as a row of the provider's
 * artist table through Cupboard, and passed between screens as a Parcel. fetch copies the library
 * track count, which is kept only on the device, from the stored row into an object built from an
 * API reply. store then puts the object under the same _id, so the count is written back rather
 * than replaced by 0. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.norbelix.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norbelix.utils.Constants;

import nl.qbusict.cupboard.annotation.Column;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class Artist extends BaseApiModel implements Parcelable {

    public static final Uri ARTIST_URI = Uri.parse("content://com.norbelix.provider/artist");

    /**
     * Android needs this static creator to rebuild an Artist from a parcel; it hands the parcel to
     * the protected constructor.
     */
    public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>() {
        public Artist createFromParcel(Parcel source) {
            return new Artist(source);
        }

        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    @Column("artist_name")
    @SerializedName("name")
    public String mName;
    /**
     * How many tracks of the scanned library are by this artist; local only.
     */
    @Column("num_of_tracks")
    public int mLibraryTracks;
    /**
     * Counts as reported by the API, unlike mLibraryTracks, which counts tracks of the scanned
     * library.
     */
    @SerializedName("track_count")
    public int mTrackCount;
    @SerializedName("alias_count")
    public int mAliasCount;
    @SerializedName("member_count")
    public int mMemberCount;
    @SerializedName("group_count")
    public int mGroupCount;

    public Artist() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the id, the name, four image URLs, then
     * five counts; a change to one side needs the same change to the other.
     */
    protected Artist(Parcel in) {
        mId = in.readLong();
        mName = in.readString();
        mImageUrl = in.readString();
        mImageUrl_S = in.readString();
        mImageUrl_M = in.readString();
        mImageUrl_L = in.readString();
        mLibraryTracks = in.readInt();
        mTrackCount = in.readInt();
        mAliasCount = in.readInt();
        mMemberCount = in.readInt();
        mGroupCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mName);
        dest.writeString(mImageUrl);
        dest.writeString(mImageUrl_S);
        dest.writeString(mImageUrl_M);
        dest.writeString(mImageUrl_L);
        dest.writeInt(mLibraryTracks);
        dest.writeInt(mTrackCount);
        dest.writeInt(mAliasCount);
        dest.writeInt(mMemberCount);
        dest.writeInt(mGroupCount);
    }

    /**
     * Copies the library count from the stored row with the same id, when there is one.
     */
    public Artist fetch(Context ctx) {
        // The id goes in as a selection argument; when no row has it, the result is null and the
        // object keeps its own count.
        Artist stored = cupboard().withContext(ctx).query(ARTIST_URI, Artist.class)
                .withSelection("_id = ?", String.valueOf(getId())).get();
        if (stored != null) {
            mLibraryTracks = stored.mLibraryTracks;
        }
        return this;
    }

    public void store(Context ctx) {
        cupboard().withContext(ctx).put(ARTIST_URI, Artist.class, this);
    }

    @Override
    public String getImageUrl() {
        // A non-empty large image path is taken as relative to the host, so "/x.jpg" becomes
        // HOSTNAME + "/x.jpg"; otherwise mImageUrl is taken as a file name under the media root's
        // artist_images folder.
        if (!TextUtils.isEmpty(mImageUrl_L))
            return Constants.HOSTNAME + mImageUrl_L;
        else
            return Constants.MEDIA_ROOT + "/artist_images/" + mImageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Artist)) {
            return false;
        }
        Artist artist = (Artist) o;
        return mId == artist.mId && TextUtils.equals(mName, artist.mName);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, which agrees with equals, since two equal artists always share an
        // id.
        return Long.valueOf(mId).hashCode();
    }

    @Override
    public String toString() {
        return "Artist{" + "mId=" + mId + ", mName='" + mName + '\'' + '}';
    }
}
