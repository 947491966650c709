/*
 * Defines the shape of one track in a library sync JSON response, decoded with
 * kotlinx.serialization, and maps its snake_case keys to Kotlin properties.
 */
package com.norbelix.features.spotify.matching.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without defaults are required keys, so decoding fails if, say, "track_name" is
 * missing; the nullable Spotify id and six extra artist slots still need their keys unless the
 * Json instance skips explicit nulls.
 */
@Serializable
internal data class LibrarySyncTrackResponse(
    @SerialName("id") val id: Long,
    @SerialName("track_name") val trackName: String,
    @SerialName("full_artist_name") val fullArtistName: String,
    @SerialName("artist") val artist: Artist,
    @SerialName("small_image_url") val smallImageUrl: String,
    @SerialName("spotify_id") val spotifyId: String?,

    @SerialName("collab_artist1") val collabArtist1: Artist?,
    @SerialName("collab_artist2") val collabArtist2: Artist?,
    @SerialName("collab_artist3") val collabArtist3: Artist?,
    @SerialName("featuring_artist1") val featArtist1: Artist?,
    @SerialName("featuring_artist2") val featArtist2: Artist?,
    @SerialName("featuring_artist3") val featArtist3: Artist?,
) {
    /**
     * Only small_image_url has a default, so an artist object may omit it and still decode.
     */
    @Serializable
    internal data class Artist(
        @SerialName("id") val id: Long,
        @SerialName("artist_name") val artistName: String,
        @SerialName("small_image_url") val smallImageUrl: String? = null,
    )
}
