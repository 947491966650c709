@file:JvmName("RoomLocalArtistsRepositoryKt")

package com.norbelix.features.library.data.db

import com.norbelix.features.library.model.Artist
import com.norbelix.features.library.model.TrackGroup

internal fun Artist.toDatabaseRow() = ArtistRow(
    id = id,
    name = name,
    imagePath = imagePath
)

internal fun ArtistRow.toDomainModel() = Artist(
    id = id,
    name = name,
    imagePath = imagePath
)

/**
 * The trackCount is copied straight from the query row, and the nested artistRow is converted on
 * its own.
 */
internal fun ArtistWithCount.toDomainModel() = TrackGroup(
    item = artistRow.toDomainModel(),
    trackCount = trackCount
)
