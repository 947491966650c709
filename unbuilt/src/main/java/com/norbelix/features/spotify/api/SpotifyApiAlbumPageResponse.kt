/*
 * Decodes one page of entries, each wrapping an album with its id, name, images and an embedded
 * page of tracks, and exposes paging fields through SpotifyApiPage.
 */
package com.norbelix.features.spotify.api

import kotlinx.serialization.Serializable

@Serializable
data class SpotifyApiAlbumPageResponse(
    override val items: List<SavedAlbum>,
    override val offset: Int,
    override val total: Int,
    override val next: String?,
) : SpotifyApiPage<SpotifyApiAlbumPageResponse.SavedAlbum> {
    @Serializable
    data class SavedAlbum(val album: SpotifyApiAlbum)

    @Serializable
    data class SpotifyApiAlbum(
        val id: String,
        val name: String,
        val tracks: AlbumTrackPage,
        val images: List<SpotifyApiImage>,
    )

    @Serializable
    data class AlbumTrackPage(
        val items: List<@Serializable(with = SpotifyApiTrackSerializer::class) SpotifyApiTrack>,
    )
}
