/*
 * Holds an album's id, title and optional image URL.
 */
package com.norbelix.features.library.model

data class Album(
    val id: String,
    val title: String,
    val imageUrl: String?
)
