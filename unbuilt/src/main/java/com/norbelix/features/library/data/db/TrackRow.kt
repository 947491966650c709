/*
 * Defines the Room row for the tracks table, keyed by the track id string.
 */
package com.norbelix.features.library.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tracks")
data class TrackRow(
    @PrimaryKey val id: String,
    val title: String,
    val artistName: String,
    val imagePath: String,
)
