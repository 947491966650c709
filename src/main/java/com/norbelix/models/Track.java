/*
 * Holds one track record that arrives as JSON through Gson, moves between Android components as a
 * Parcel, and is cached in a content provider table through Cupboard. Most persisted fields use
 * one FIELD_ constant for both their column and their JSON key. mTrackType picks one of several
 * parcel layouts, so the Parcel constructor and writeToParcel must read and write the same fields
 * in the same order for each type. store and storeAll write rows, fetch reads back the library
 * flag from the stored row, and remove deletes it. store and fetch also call the same-named
 * methods on the linked Artist.
 */
package com.norbelix.models;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norbelix.enums.ApiResponseType;
import com.norbelix.enums.Genre;
import com.norbelix.enums.MediaType;
import com.norbelix.utils.Constants;

import java.util.ArrayList;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class Track extends BaseApiModel implements Parcelable {

    /**
     * Shared column and JSON key names; each string feeds both the Column and SerializedName
     * annotations below, so a field's database column matches its JSON key.
     */
    public static final String FIELD_ARTIST_NAME = "full_artist_name";
    public static final String FIELD_TRACK_NAME = "track_name";
    public static final String FIELD_RELEASE_NAME = "release_name";
    public static final String FIELD_LABEL = "label";
    public static final String FIELD_IS_LIBRARY = "is_library";
    public static final String FIELD_ARTIST = "artist";
    public static final String FIELD_MEDIA_TYPE = "media_type";
    public static final String FIELD_GENRE = "genre";
    public static final String FIELD_RELEASE_YEAR = "release_year";
    public static final String FIELD_REMIXED_COUNT = "remixed_count";
    public static final String FIELD_SAMPLED_COUNT = "sampled_count";
    public static final String FIELD_REMIX_COUNT = "remix_count";
    public static final String FIELD_SAMPLE_COUNT = "sample_count";
    public static final String FIELD_COVERED_COUNT = "covered_count";
    public static final String FIELD_COVER_COUNT = "cover_count";
    public static final String FIELD_YOUTUBE_AVAIL = "youtube_syndicate";
    public static final String FIELD_SPOTIFY_ID = "spotify_id";
    public static final String FIELD_YOUTUBE_ID = "youtube_id";
    public static final String FIELD_RESOURCE_URI = "resource_uri";
    public static final String FIELD_NUM_DATA = "num_data";
    /**
     * Content URI of the track table, used by storeAll, fetch, remove and store.
     */
    public static final Uri TRACK_URI = Uri.parse("content://com.norbelix.provider/track");

    /**
     * Rebuilds a Track through the Parcel constructor, so it depends on the type-tagged layout
     * that writeToParcel produces.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
    /**
     * Same as CREATOR but typed as BaseApiModel, so code that unparcels the base type still gets
     * Tracks; newArray returns a Track array, which Java accepts as a BaseApiModel array.
     */
    public static final Creator<BaseApiModel> GENERIC_CREATOR = new Creator<BaseApiModel>() {
        @Override
        public BaseApiModel createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public BaseApiModel[] newArray(int size) {
            return new Track[size];
        }
    };
    /**
     * Converts each track to ContentValues with Cupboard and inserts them all in one bulkInsert
     * call, returning the count the ContentResolver reports. Fields marked Ignore, such as the
     * credit lists, are not in the values, and unlike store, linked artists are not written. An
     * empty array gives a zero-length insert.
     */
    public static int storeAll(Context ctx, Track[] items) {
        ContentValues[] values = new ContentValues[items.length];
        int i = 0;
        for (Track item : items) {
            // i advances with the loop, so values keeps the order of items.
            values[i++] = cupboard().withEntity(Track.class).toContentValues(item);
        }
        return ctx.getContentResolver().bulkInsert(TRACK_URI, values);
    }

    @Column(FIELD_RELEASE_NAME)
    @SerializedName(value = FIELD_RELEASE_NAME)
    public String mReleaseName;
    @Column(FIELD_TRACK_NAME)
    @SerializedName(value = FIELD_TRACK_NAME)
    public String mTrackName;
    @Column(FIELD_ARTIST)
    @SerializedName(value = FIELD_ARTIST)
    public Artist mArtist;
    /**
     * The credit lists are marked Ignore and never reach the table; only the COMPARE_SAMPLE parcel
     * layout carries them.
     */
    @Ignore
    public ArrayList<Artist> mCollabArtists;
    @Ignore
    public ArrayList<Artist> mFeaturingArtists;
    @Ignore
    public ArrayList<Artist> mProducers;
    @Ignore
    public ArrayList<Artist> mRemixers;
    @Column(FIELD_GENRE)
    @SerializedName(value = FIELD_GENRE)
    public Genre mGenre;
    @Column(FIELD_REMIX_COUNT)
    @SerializedName(value = FIELD_REMIX_COUNT)
    public int mRemixCount;
    @Column(FIELD_REMIXED_COUNT)
    @SerializedName(value = FIELD_REMIXED_COUNT)
    public int mRemixedCount;
    @Column(FIELD_RESOURCE_URI)
    @SerializedName(value = FIELD_RESOURCE_URI)
    public String mResourceUri;
    @Column(FIELD_SAMPLE_COUNT)
    @SerializedName(value = FIELD_SAMPLE_COUNT)
    public int mSampleCount;
    @Column(FIELD_SAMPLED_COUNT)
    @SerializedName(value = FIELD_SAMPLED_COUNT)
    public int mSampledCount;
    @Column(FIELD_COVER_COUNT)
    @SerializedName(value = FIELD_COVER_COUNT)
    public int mCoverCount;
    @Column(FIELD_COVERED_COUNT)
    @SerializedName(value = FIELD_COVERED_COUNT)
    public int mCoveredCount;
    @Column(FIELD_YOUTUBE_ID)
    @SerializedName(value = FIELD_YOUTUBE_ID)
    public String mYoutubeId;
    @Column(FIELD_SPOTIFY_ID)
    @SerializedName(value = FIELD_SPOTIFY_ID)
    public String mSpotifyId;
    @Column(FIELD_ARTIST_NAME)
    @SerializedName(value = FIELD_ARTIST_NAME)
    public String mArtistName;
    @Column(FIELD_LABEL)
    @SerializedName(value = FIELD_LABEL)
    public String mLabel;
    @Column(FIELD_RELEASE_YEAR)
    @SerializedName(value = FIELD_RELEASE_YEAR)
    public String mReleaseYear;
    @Column(FIELD_NUM_DATA)
    @SerializedName(value = FIELD_NUM_DATA)
    public int mNumData;
    /**
     * mMediaType and mIsInLibrary have a column but no SerializedName; fetch refreshes
     * mIsInLibrary from the stored row.
     */
    @Column(FIELD_MEDIA_TYPE)
    public MediaType mMediaType;
    @Column(FIELD_IS_LIBRARY)
    public boolean mIsInLibrary;
    @Column(FIELD_YOUTUBE_AVAIL)
    @SerializedName(value = FIELD_YOUTUBE_AVAIL)
    public boolean mIsYoutubeAvail;
    /**
     * Selects the parcel layout and leads every parcel; tracks built with the no-argument
     * constructor start as SAMPLE.
     */
    public ApiResponseType mTrackType = ApiResponseType.SAMPLE;

    public Track() {
    }

    /**
     * Reads the type ordinal, then the id, then the fields for that type, mirroring writeToParcel.
     * For a type outside the switch only the type and id are read. mSpotifyId, mNumData,
     * mMediaType and mIsInLibrary are read in no branch and keep their defaults.
     */
    public Track(Parcel in) {
        // values()[ordinal] needs ApiResponseType to have the same constant order on both sides;
        // an ordinal outside the range throws ArrayIndexOutOfBoundsException.
        mTrackType = ApiResponseType.values()[in.readInt()];
        mId = in.readLong();

        switch (mTrackType) {
            case SAMPLE: // fall through
            case RATED_SAMPLE: // fall through
            case ARTIST_TRACK:
                mArtist = in.readParcelable(Artist.class.getClassLoader());
                mArtistName = in.readString();
                mImageUrl = in.readString();
                mImageUrl_S = in.readString();
                mImageUrl_M = in.readString();
                mImageUrl_L = in.readString();
                mLabel = in.readString();
                mReleaseName = in.readString();
                mReleaseYear = in.readString();
                mTrackName = in.readString();
                break;
            // COMPARE_SAMPLE reads the strings before the artist, then adds credits, genre and
            // counts, an order unlike the other types.
            case COMPARE_SAMPLE: {
                mArtistName = in.readString();
                mImageUrl = in.readString();
                mImageUrl_S = in.readString();
                mImageUrl_M = in.readString();
                mImageUrl_L = in.readString();
                mLabel = in.readString();
                mReleaseName = in.readString();
                mReleaseYear = in.readString();
                mTrackName = in.readString();

                mArtist = in.readParcelable(Artist.class.getClassLoader());
                // The lists must exist before readTypedList can fill them.
                mCollabArtists = new ArrayList<Artist>();
                mFeaturingArtists = new ArrayList<Artist>();
                mProducers = new ArrayList<Artist>();
                mRemixers = new ArrayList<Artist>();
                in.readTypedList(mCollabArtists, Artist.CREATOR);
                in.readTypedList(mFeaturingArtists, Artist.CREATOR);
                in.readTypedList(mProducers, Artist.CREATOR);
                in.readTypedList(mRemixers, Artist.CREATOR);

                // Genre travels as its ordinal, so the enum order must match between writer and
                // reader.
                mGenre = Genre.values()[in.readInt()];

                mRemixCount = in.readInt();
                mRemixedCount = in.readInt();
                mResourceUri = in.readString();
                mSampleCount = in.readInt();
                mSampledCount = in.readInt();
                mCoverCount = in.readInt();
                mCoveredCount = in.readInt();
                mYoutubeId = in.readString();
                // The flag was written as one byte; any non-zero byte reads as true.
                mIsYoutubeAvail = in.readByte() != 0;
                // Empty lists collapse back to null, so a list written as null and a list written
                // empty both come back as null.
                if (mCollabArtists.isEmpty()) {
                    mCollabArtists = null;
                }
                if (mFeaturingArtists.isEmpty()) {
                    mFeaturingArtists = null;
                }
                if (mProducers.isEmpty()) {
                    mProducers = null;
                }
                if (mRemixers.isEmpty()) {
                    mRemixers = null;
                }
                break;
            }
            // MOST_SAMPLED uses the SAMPLE layout followed by the YouTube id and the availability
            // byte.
            case MOST_SAMPLED: {
                mArtist = in.readParcelable(Artist.class.getClassLoader());
                mArtistName = in.readString();
                mImageUrl = in.readString();
                mImageUrl_S = in.readString();
                mImageUrl_M = in.readString();
                mImageUrl_L = in.readString();
                mLabel = in.readString();
                mReleaseName = in.readString();
                mReleaseYear = in.readString();
                mTrackName = in.readString();
                mYoutubeId = in.readString();
                mIsYoutubeAvail = in.readByte() != 0;
                break;
            }
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Track)) {
            return false;
        }

        Track track = (Track) o;
        // Only the type, id and six text fields decide equality. Two tracks that differ only in
        // counts, genre, artist or credit lists are equal. Two missing text fields are equal.
        return this.mTrackType == track.mTrackType && this.mId == track.mId
                &&
                TextUtils.equals(this.mArtistName, track.mArtistName) && TextUtils.equals(this.mImageUrl, track.mImageUrl)
                && TextUtils.equals(this.mLabel, track.mLabel) && TextUtils.equals(this.mReleaseName, track.mReleaseName) && TextUtils.equals(this.mReleaseYear, track.mReleaseYear)
                && TextUtils.equals(this.mTrackName, track.mTrackName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type goes first so the reader knows which layout follows; the id follows it in every
        // layout.
        dest.writeInt(mTrackType.ordinal());
        dest.writeLong(mId);

        switch (mTrackType) {
            case SAMPLE: // fall through
            case RATED_SAMPLE: // fall through
            case ARTIST_TRACK:
                // The order here must match the same case in the Parcel constructor; a change on
                // one side shifts every later read.
                dest.writeParcelable(mArtist, flags);
                dest.writeString(mArtistName);
                dest.writeString(mImageUrl);
                dest.writeString(mImageUrl_S);
                dest.writeString(mImageUrl_M);
                dest.writeString(mImageUrl_L);
                dest.writeString(mLabel);
                dest.writeString(mReleaseName);
                dest.writeString(mReleaseYear);
                dest.writeString(mTrackName);
                break;
            case COMPARE_SAMPLE:
                dest.writeString(mArtistName);
                dest.writeString(mImageUrl);
                dest.writeString(mImageUrl_S);
                dest.writeString(mImageUrl_M);
                dest.writeString(mImageUrl_L);
                dest.writeString(mLabel);
                dest.writeString(mReleaseName);
                dest.writeString(mReleaseYear);
                dest.writeString(mTrackName);

                dest.writeParcelable(mArtist, flags);
                // A null list is written as an empty one so the reader's four readTypedList calls
                // always find a list in the stream.
                dest.writeTypedList(mCollabArtists == null ? new ArrayList<Artist>() : mCollabArtists);
                dest.writeTypedList(mFeaturingArtists == null ? new ArrayList<Artist>() : mFeaturingArtists);
                dest.writeTypedList(mProducers == null ? new ArrayList<Artist>() : mProducers);
                dest.writeTypedList(mRemixers == null ? new ArrayList<Artist>() : mRemixers);

                dest.writeInt(mGenre.ordinal());

                dest.writeInt(mRemixCount);
                dest.writeInt(mRemixedCount);
                dest.writeString(mResourceUri);
                dest.writeInt(mSampleCount);
                dest.writeInt(mSampledCount);
                dest.writeInt(mCoverCount);
                dest.writeInt(mCoveredCount);
                dest.writeString(mYoutubeId);
                dest.writeByte((byte) (mIsYoutubeAvail ? 1 : 0));
                break;
            case MOST_SAMPLED:
                dest.writeParcelable(mArtist, flags);
                dest.writeString(mArtistName);
                dest.writeString(mImageUrl);
                dest.writeString(mImageUrl_S);
                dest.writeString(mImageUrl_M);
                dest.writeString(mImageUrl_L);
                dest.writeString(mLabel);
                dest.writeString(mReleaseName);
                dest.writeString(mReleaseYear);
                dest.writeString(mTrackName);
                dest.writeString(mYoutubeId);
                dest.writeByte((byte) (mIsYoutubeAvail ? 1 : 0));
                break;

        }

    }

    /**
     * Looks up the stored row whose _id equals getId(). When one is found it copies only that
     * row's library flag into this object and refreshes the linked artist through Artist.fetch;
     * every other field keeps its current value. With no stored row nothing changes. Returns this
     * so calls can chain.
     */
    public Track fetch(Context ctx) {
        Track stored = cupboard().withContext(ctx).query(TRACK_URI, Track.class)
                .withSelection("_id = ?", String.valueOf(getId())).get();
        if (stored != null) {
            mIsInLibrary = stored.mIsInLibrary;
            if (mArtist != null) {
                mArtist.fetch(ctx);
            }
        }
        return this;
    }

    public Artist getArtist() {
        return mArtist;
    }

    /**
     * Prefers the large image path, prefixed with Constants.HOSTNAME; otherwise builds a path
     * under MEDIA_ROOT's artist_images folder. For example, mImageUrl_L "/a.jpg" gives HOSTNAME +
     * "/a.jpg", while an empty mImageUrl_L and mImageUrl "b.jpg" give MEDIA_ROOT +
     * "/artist_images/b.jpg". A null mImageUrl is joined as the text null.
     */
    @Override
    public String getImageUrl() {
        if (!TextUtils.isEmpty(mImageUrl_L))
            return Constants.HOSTNAME + mImageUrl_L;
        else
            return Constants.MEDIA_ROOT + "/artist_images/" + mImageUrl;
    }

    /**
     * Deletes the row that Cupboard matches to this entity from the track table.
     */
    public void remove(Context ctx) {
        cupboard().withContext(ctx).delete(TRACK_URI, this);
    }

    /**
     * Stores the linked artist first, then puts this track into the track table, returning the int
     * that Cupboard's put reports.
     */
    public int store(Context ctx) {
        if (mArtist != null) {
            mArtist.store(ctx);
        }
        return cupboard().withContext(ctx).put(TRACK_URI, Track.class, this);
    }

    @Override
    public String toString() {
        return "Track{" + "mArtistName='" + mArtistName + '\'' + ", mId=" + mId + ", mImageUrl='"
                + mImageUrl + '\'' +
                ", mImageUrl_S='" + mImageUrl_S + '\'' + ", mImageUrl_M='" + mImageUrl_M + '\'' +
                ", mImageUrl_L='" + mImageUrl_L + '\'' + ", mLabel='" + mLabel + '\'' +
                ", mReleaseName='" + mReleaseName + '\'' + ", mReleaseYear='" + mReleaseYear + '\''
                +
                ", mTrackName='" + mTrackName + '\'' + ", mArtist=" + mArtist + ", mCollabArtists="
                + mCollabArtists + ", mFeaturingArtists=" + mFeaturingArtists +
                ", mProducers=" + mProducers + ", mGenre=" + mGenre + ", mRemixCount=" + mRemixCount
                + ", mRemixedCount=" + mRemixedCount +
                ", mResourceUri='" + mResourceUri + '\'' + ", mSampleCount=" + mSampleCount +
                ", mSampledCount=" + mSampledCount + ", mCoverCount=" + mCoverCount +
                ", mCoveredCount=" + mCoveredCount + ", mYoutubeId='" + mYoutubeId + '\'' +
                ", mNumData=" + mNumData +
                ", mTrackType=" + mTrackType.name() +
                '}';
    }
}
