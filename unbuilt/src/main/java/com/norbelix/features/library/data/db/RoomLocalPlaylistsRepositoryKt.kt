package com.norbelix.features.library.data.db

import com.norbelix.features.library.model.Playlist
import com.norbelix.features.library.model.TrackGroup

/**
 * Fields are passed by position, so a change to PlaylistRow's constructor order has to be mirrored
 * here.
 */
internal fun Playlist.toDatabaseRow(): PlaylistRow = PlaylistRow(id, title, imageUrl)

internal fun PlaylistRow.toDomainModel(): Playlist = Playlist(id, title, imageUrl)

/**
 * The count comes from the query result rather than from the playlist itself.
 */
internal fun PlaylistWithCount.toDomainModel(): TrackGroup<Playlist> =
    TrackGroup(playlistRow.toDomainModel(), trackCount)
