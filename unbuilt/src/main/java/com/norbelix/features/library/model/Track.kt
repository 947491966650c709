/*
 * Holds a track's fields; as a plain class, instances compare by identity.
 */
package com.norbelix.features.library.model

class Track(
    val id: String,
    val title: String,
    val artistName: String,
    val imagePath: String,
)
