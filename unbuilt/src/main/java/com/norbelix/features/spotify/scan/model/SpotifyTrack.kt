/*
 * Represents a scanned Spotify track as an UnmatchedTrack, taking the first listed artist's name
 * as its artist name.
 */
package com.norbelix.features.spotify.scan.model

import com.norbelix.features.spotify.matching.model.UnmatchedTrack

data class SpotifyTrack(
    override val id: String,
    override val title: String,
    val artists: List<Artist>
) : UnmatchedTrack {
    /**
     * With no artists this is an empty string rather than null.
     */
    override val artistName = artists.firstOrNull()?.name.orEmpty()

    data class Artist(
        val id: String,
        val name: String
    )
}
