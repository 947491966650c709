/*
 * Serves the library's track repository from a Room DAO. Reads pick one DAO query by the filter's
 * variant and map each row to a Track, while writes turn Tracks into rows for the DAO's upsert.
 * The two converters copy the same four fields in both directions.
 */
package com.norbelix.features.library.data.db

import com.norbelix.features.library.adapter.LocalTracksRepository
import com.norbelix.features.library.model.Track
import com.norbelix.features.library.model.TracksFilter
import javax.inject.Inject

class RoomLocalTracksRepository
@Inject
constructor(
    private val trackDao: TrackDao,
) : LocalTracksRepository {

    override suspend fun getTracks(filter: TracksFilter): List<Track> =
        when (filter) {
                TracksFilter.All -> trackDao.getTracks()
                is TracksFilter.Playlist -> trackDao.getTracksForPlaylist(filter.playlistId)
                is TracksFilter.Album -> trackDao.getTracksForAlbum(filter.albumId)
                is TracksFilter.Artist -> trackDao.getTracksForArtist(filter.artistId)
            }
            .map { it.toDomainModel() }

    // A track whose id already exists is updated rather than rejected, because upsertTracks
    // updates the rows its insert ignored.
    override suspend fun insertTracks(tracks: List<Track>) {
        trackDao.upsertTracks(tracks.map(Track::toDatabaseRow))
    }
}

fun Track.toDatabaseRow(): TrackRow = TrackRow(id, title, artistName, imagePath)

internal fun TrackRow.toDomainModel(): Track = Track(id, title, artistName, imagePath)
