/*
 * Holds a playlist's id, title and optional image URL.
 */
package com.norbelix.features.library.model

data class Playlist(
    val id: String,
    val title: String,
    val imageUrl: String?
)
