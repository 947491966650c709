/*
 * Defines which slice of the library the tracks list shows, as a sealed set of Parcelable cases
 * that can travel through Android Parcels. Each case writes exactly what its CREATOR reads back:
 * one id string for Playlist, Album and Artist, and a single int for All. Reads must consume the
 * same values in the same order as writes, or later data in the parcel is misaligned.
 */
package com.norbelix.features.library.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Scopes the tracks list to a subset of the library: a specific album, playlist,
 * or artist. [All] shows every track.
 */
sealed class TracksFilter : Parcelable {

    /** No filter: every track in the library. */
    object All : TracksFilter() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes a placeholder int so All still occupies a value in the parcel;
            // createFromParcel consumes it.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<All> = object : Parcelable.Creator<All> {
            override fun createFromParcel(parcel: Parcel): All {
                // Discards the placeholder to keep the read position matched with writeToParcel,
                // then returns the singleton.
                parcel.readInt()
                return All
            }

            override fun newArray(size: Int): Array<All?> = arrayOfNulls(size)
        }
    }

    /** Only tracks referenced by the playlist with [playlistId]. */
    data class Playlist(val playlistId: String) : TracksFilter() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(playlistId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Playlist> = object : Parcelable.Creator<Playlist> {
                // The non-null assertion throws if the parcel holds null here; writeToParcel
                // writes the non-null playlistId.
                override fun createFromParcel(parcel: Parcel) = Playlist(parcel.readString()!!)
                override fun newArray(size: Int): Array<Playlist?> = arrayOfNulls(size)
            }
        }
    }

    /** Only tracks on the album with [albumId]. */
    data class Album(val albumId: String) : TracksFilter() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(albumId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Album> = object : Parcelable.Creator<Album> {
                override fun createFromParcel(parcel: Parcel) = Album(parcel.readString()!!)
                override fun newArray(size: Int): Array<Album?> = arrayOfNulls(size)
            }
        }
    }

    /** Only tracks by the artist with [artistId]. */
    data class Artist(val artistId: String) : TracksFilter() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(artistId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Artist> = object : Parcelable.Creator<Artist> {
                override fun createFromParcel(parcel: Parcel) = Artist(parcel.readString()!!)
                override fun newArray(size: Int): Array<Artist?> = arrayOfNulls(size)
            }
        }
    }
}
