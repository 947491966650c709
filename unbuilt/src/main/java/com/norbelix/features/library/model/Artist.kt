/*
 * Holds an artist's id, name and optional image path.
 */
package com.norbelix.features.library.model

data class Artist(
    val id: String,
    val name: String,
    val imagePath: String?
)
