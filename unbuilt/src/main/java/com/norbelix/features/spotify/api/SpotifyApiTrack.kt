/*
 * Models a Spotify API track as a Standard track with id, name and artists, or a field-less Local
 * one, with SpotifyApiTrackSerializer choosing the case.
 */
package com.norbelix.features.spotify.api

import kotlinx.serialization.Serializable

@Serializable(with = SpotifyApiTrackSerializer::class)
sealed class SpotifyApiTrack {
    @Serializable
    data class Standard(
        val id: String,
        val name: String,
        val artists: List<Artist>,
    ) : SpotifyApiTrack() {
        @Serializable
        data class Artist(val id: String, val name: String)
    }

    /**
     * Local is a singleton, so every local track decodes to this same instance.
     */
    @Serializable
    object Local : SpotifyApiTrack()
}
