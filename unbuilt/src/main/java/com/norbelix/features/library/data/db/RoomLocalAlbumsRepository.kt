/*
 * Converts albums between domain models and database rows, reading through AlbumDao and writing
 * through both DAOs. Reads return one Album, or a list of TrackGroup values that pair each album
 * with its track count. Writes store the tracks first, then the album row with its track links.
 */
package com.norbelix.features.library.data.db

import com.norbelix.features.library.adapter.LocalAlbumsRepository
import com.norbelix.features.library.model.Album
import com.norbelix.features.library.model.Track
import com.norbelix.features.library.model.TrackGroup
import javax.inject.Inject

class RoomLocalAlbumsRepository @Inject constructor(
    private val albumDao: AlbumDao,
    private val trackDao: TrackDao
) : LocalAlbumsRepository {

    override suspend fun getAlbum(id: String): Album {
        return albumDao.getAlbum(id).toDomainModel()
    }

    override suspend fun getAlbums(): List<TrackGroup<Album>> {
        return albumDao.getAlbums().map { it.toDomainModel() }
    }

    /**
     * An empty tracks list still stores the album row, with no links. A track listed twice yields
     * two identical AlbumTrackRow values.
     */
    override suspend fun insertAlbum(album: Album, tracks: List<Track>) {
        trackDao.upsertTracks(tracks.map { it.toDatabaseRow() })
        albumDao.insertAlbum(
            album.toDatabaseRow(),
            tracks.map { track ->
                AlbumTrackRow(
                    albumId = album.id,
                    trackId = track.id
                )
            }
        )
    }
}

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

internal fun AlbumWithCount.toDomainModel() = TrackGroup(
    item = albumRow.toDomainModel(),
    trackCount = trackCount
)
