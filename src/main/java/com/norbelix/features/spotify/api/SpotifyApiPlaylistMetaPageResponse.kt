/*
 * Decodes one page of playlist summaries, filling the items, offset, total and nullable next link
 * that SpotifyApiPage declares.
 */
package com.norbelix.features.spotify.api

import kotlinx.serialization.Serializable

@Serializable
data class SpotifyApiPlaylistMetaPageResponse(
    override val items: List<Playlist>,
    override val offset: Int,
    override val total: Int,
    override val next: String?,
) : SpotifyApiPage<SpotifyApiPlaylistMetaPageResponse.Playlist> {

    /**
     * A missing images field decodes to null, while tracks is required.
     */
    @Serializable
    data class Playlist(
        val id: String,
        val name: String,
        val images: List<SpotifyApiImage>? = null,
        val tracks: TracksMeta,
    )

    /**
     * Only the track count is decoded.
     */
    @Serializable
    data class TracksMeta(
        val total: Int,
    )
}
