package com.norbelix.features.library.data.db

import com.norbelix.features.library.model.Track

/**
 * Positional copy. The argument order must match TrackRow (id, title, artistName, imagePath).
 */
fun Track.toDatabaseRow(): TrackRow = TrackRow(id, title, artistName, imagePath)

internal fun TrackRow.toDomainModel(): Track = Track(id, title, artistName, imagePath)
