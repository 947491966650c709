/*
 * Decodes one page of Spotify playlists via kotlinx.serialization, exposing its items, offset,
 * total and next through SpotifyApiPage.
 */
package com.norbelix.features.spotify.api

import kotlinx.serialization.Serializable

@Serializable
data class SpotifyApiPlaylistIdPageResponse(
    override val items: List<Playlist>,
    override val offset: Int,
    override val total: Int,
    override val next: String?,
) : SpotifyApiPage<SpotifyApiPlaylistIdPageResponse.Playlist> {
    /**
     * Each playlist entry keeps only its id field.
     */
    @Serializable
    data class Playlist(
        val id: String,
    )
}
