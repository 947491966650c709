package com.norbelix.features.spotify.api

import kotlinx.serialization.Serializable

/**
 * An image of a Spotify object; Spotify leaves the size out when it does not know it.
 */
@Serializable
data class SpotifyApiImage(
    val url: String,
    val height: Int? = null,
    val width: Int? = null,
)
