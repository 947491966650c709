/*
 * A sample is parsed from API JSON by Gson, stored as a row of the provider's sample table through
 * Cupboard, and parcelled between screens. fetch copies the locally kept favourite flag from the
 * stored row into a freshly parsed object. store writes both tracks and then the sample itself.
 * setSampleType and getOtherTrack act on the two tracks the sample links.
 */
package com.norbelix.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norbelix.enums.ApiResponseType;
import com.norbelix.enums.PartSampled;
import com.norbelix.enums.SampleConnection;
import com.norbelix.enums.TrackType;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * A connection between two tracks: the destination track uses (samples, covers, remixes) the
 * source track.
 */
public class Sample extends BaseApiModel implements Parcelable {

    public static final Uri SAMPLE_URI = Uri.parse("content://com.norbelix.provider/sample");

    public static final Parcelable.Creator<Sample> CREATOR = new Parcelable.Creator<Sample>() {
        public Sample createFromParcel(Parcel source) {
            return new Sample(source);
        }

        public Sample[] newArray(int size) {
            return new Sample[size];
        }
    };

    @Column("source")
    @SerializedName("source")
    public Track mSource;
    @Column("destination")
    @SerializedName("destination")
    public Track mDestination;
    @Column("sample_connection")
    @SerializedName("sample_connection")
    public SampleConnection mSampleConnection;
    @Column("part_sampled")
    @SerializedName("part_sampled")
    public PartSampled mPartSampled;
    @Column("dest_timing")
    @SerializedName("dest_timing")
    public String mDestTiming;
    @Column("source_timing")
    @SerializedName("source_timing")
    public String mSourceTiming;
    @Column("dest_throughout")
    @SerializedName("dest_throughout")
    public boolean mDestThroughout;
    @Ignore
    @SerializedName("contributed_by")
    public UserProfile mContributedBy;
    /**
     * Local state: stored for the user's favourites.
     */
    @Column("is_favorite")
    @SerializedName("is_favorite")
    public boolean mIsFavorite;
    @Column("average_rating")
    @SerializedName("average_rating")
    public double mAverageRating;
    @Column("rating_count")
    @SerializedName("rating_count")
    public int mRatingCount;
    /**
     * The logged-in user's own rating, 0 when not rated.
     */
    @Column("user_rating")
    @SerializedName("user_rating")
    public double mRating;

    public Sample() {
    }

    /**
     * Reads in the same order writeToParcel writes. Enums travel as their ordinal with -1 for
     * null, so 2 is read back as values()[2] and -1 as null; both sides must see the same order of
     * enum constants. Booleans travel as one byte, and any nonzero byte reads as true.
     */
    protected Sample(Parcel in) {
        mId = in.readLong();
        mImageUrl = in.readString();
        mImageUrl_L = in.readString();
        mSource = in.readParcelable(Track.class.getClassLoader());
        mDestination = in.readParcelable(Track.class.getClassLoader());
        int connection = in.readInt();
        mSampleConnection = connection < 0 ? null : SampleConnection.values()[connection];
        int part = in.readInt();
        mPartSampled = part < 0 ? null : PartSampled.values()[part];
        mDestTiming = in.readString();
        mSourceTiming = in.readString();
        mDestThroughout = in.readByte() != 0;
        mContributedBy = in.readParcelable(UserProfile.class.getClassLoader());
        mIsFavorite = in.readByte() != 0;
        mAverageRating = in.readDouble();
        mRatingCount = in.readInt();
        mRating = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mImageUrl);
        dest.writeString(mImageUrl_L);
        dest.writeParcelable(mSource, flags);
        dest.writeParcelable(mDestination, flags);
        // Writing -1 for a missing connection lets the reader tell it apart from the first
        // constant, whose ordinal is 0.
        dest.writeInt(mSampleConnection == null ? -1 : mSampleConnection.ordinal());
        dest.writeInt(mPartSampled == null ? -1 : mPartSampled.ordinal());
        dest.writeString(mDestTiming);
        dest.writeString(mSourceTiming);
        dest.writeByte((byte) (mDestThroughout ? 1 : 0));
        dest.writeParcelable(mContributedBy, flags);
        dest.writeByte((byte) (mIsFavorite ? 1 : 0));
        dest.writeDouble(mAverageRating);
        dest.writeInt(mRatingCount);
        dest.writeDouble(mRating);
    }

    /**
     * Copies the favourite flag from the stored row with the same id, when there is one.
     */
    public Sample fetch(Context ctx) {
        // When the id has no stored row, the result is null and the flag parsed from the reply
        // stays.
        Sample stored = cupboard().withContext(ctx).query(SAMPLE_URI, Sample.class)
                .withSelection("_id = ?", String.valueOf(getId())).get();
        if (stored != null) {
            mIsFavorite = stored.mIsFavorite;
        }
        return this;
    }

    /**
     * The two tracks are stored before the sample that refers to them.
     */
    public int store(Context ctx) {
        // Each non-null track is stored through its own store method before the sample row is put;
        // a null track is skipped.
        if (mSource != null) {
            mSource.store(ctx);
        }
        if (mDestination != null) {
            mDestination.store(ctx);
        }
        return cupboard().withContext(ctx).put(SAMPLE_URI, Sample.class, this);
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    /**
     * The track on the other page: the source for the destination page and the other way round.
     */
    public Track getOtherTrack(TrackType trackType) {
        // Only DEST_TRACK selects the source; any other value, including null, selects the
        // destination. For example, on the page of the sampling track (DEST_TRACK), the sampled
        // source is returned.
        return trackType == TrackType.DEST_TRACK ? mSource : mDestination;
    }

    /**
     * Sets the parcel layout of both tracks.
     */
    public void setSampleType(ApiResponseType type) {
        // A null track is skipped, so a sample with one side missing still gets the other side
        // set.
        if (mSource != null) {
            mSource.mTrackType = type;
        }
        if (mDestination != null) {
            mDestination.mTrackType = type;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone, and instanceof also yields false for null; hashCode hashes the
        // same id, which keeps the two consistent.
        return o instanceof Sample && ((Sample) o).mId == mId;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(mId).hashCode();
    }
}
