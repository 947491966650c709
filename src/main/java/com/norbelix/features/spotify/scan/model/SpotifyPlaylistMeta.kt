package com.norbelix.features.spotify.scan.model

/**
 * One of the user's Spotify playlists, as listed for choosing.
 */
data class SpotifyPlaylistMeta(
    val id: String,
    val name: String,
    val trackCount: Int,
)
