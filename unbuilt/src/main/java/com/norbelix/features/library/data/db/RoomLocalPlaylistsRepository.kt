/*
 * Handles playlists the same way the album repository handles albums. Reads go through PlaylistDao
 * and map to Playlist or TrackGroup values. Writes store the tracks through TrackDao, then the
 * playlist row with one PlaylistTrackRow per track.
 */
package com.norbelix.features.library.data.db

import com.norbelix.features.library.adapter.LocalPlaylistsRepository
import com.norbelix.features.library.model.Playlist
import com.norbelix.features.library.model.Track
import com.norbelix.features.library.model.TrackGroup
import javax.inject.Inject

class RoomLocalPlaylistsRepository @Inject constructor(
    private val playlistDao: PlaylistDao,
    private val trackDao: TrackDao
) : LocalPlaylistsRepository {

    override suspend fun getPlaylist(id: String): Playlist {
        return playlistDao.getPlaylist(id).toDomainModel()
    }

    override suspend fun getPlaylists(): List<TrackGroup<Playlist>> {
        return playlistDao.getPlaylists().map { it.toDomainModel() }
    }

    /**
     * Track rows are written before the playlist. The link list keeps the order of tracks, and a
     * duplicated track gives a duplicate link row.
     */
    override suspend fun insertPlaylist(playlist: Playlist, tracks: List<Track>) {
        trackDao.upsertTracks(tracks.map { it.toDatabaseRow() })
        playlistDao.insertPlaylist(
            playlist.toDatabaseRow(),
            tracks.map { track ->
                PlaylistTrackRow(
                    playlistId = playlist.id,
                    trackId = track.id
                )
            }
        )
    }
}

/**
 * These constructors take positional arguments, so the order id, title, imageUrl must match how
 * PlaylistRow and Playlist declare their properties.
 */
internal fun Playlist.toDatabaseRow(): PlaylistRow = PlaylistRow(id, title, imageUrl)

internal fun PlaylistRow.toDomainModel(): Playlist = Playlist(id, title, imageUrl)

internal fun PlaylistWithCount.toDomainModel(): TrackGroup<Playlist> =
    TrackGroup(playlistRow.toDomainModel(), trackCount)
