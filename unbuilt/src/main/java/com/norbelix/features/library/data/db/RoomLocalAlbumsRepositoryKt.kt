@file:JvmName("RoomLocalAlbumsRepositoryKt")

package com.norbelix.features.library.data.db

import com.norbelix.features.library.model.Album
import com.norbelix.features.library.model.TrackGroup

internal fun Album.toDatabaseRow() = AlbumRow(
    id = id,
    title = title,
    imageUrl = imageUrl
)

internal fun AlbumRow.toDomainModel() = Album(
    id = id,
    title = title,
    imageUrl = imageUrl
)

/**
 * The trackCount is copied from the query row as is. It is not recomputed from any track list.
 */
internal fun AlbumWithCount.toDomainModel() = TrackGroup(
    item = albumRow.toDomainModel(),
    trackCount = trackCount
)
