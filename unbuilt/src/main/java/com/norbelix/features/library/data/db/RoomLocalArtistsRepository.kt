/*
 * Reads and writes artists through ArtistDao, converting rows to Artist and counted rows to
 * TrackGroup values. Each insertArtist call links the artist to exactly one track. Storing an
 * artist with several tracks therefore takes one call per track, and each call writes the artist
 * row again.
 */
package com.norbelix.features.library.data.db

import com.norbelix.features.library.adapter.LocalArtistsRepository
import com.norbelix.features.library.model.Artist
import com.norbelix.features.library.model.TrackGroup
import javax.inject.Inject

class RoomLocalArtistsRepository @Inject constructor(
    private val artistDao: ArtistDao
) : LocalArtistsRepository {

    override suspend fun getArtist(id: String): Artist {
        return artistDao.getArtist(id)
            .toDomainModel()
    }

    override suspend fun getArtists(): List<TrackGroup<Artist>> {
        return artistDao.getArtists()
            .map { it.toDomainModel() }
    }

    override suspend fun insertArtist(artist: Artist, trackId: String) {
        artistDao.insertArtist(artist.toDatabaseRow())
        artistDao.insertArtistTrack(
            ArtistTrackRow(
                artistId = artist.id,
                trackId = trackId
            )
        )
    }
}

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
 * trackCount is copied from the counted row; no tracks are counted here.
 */
internal fun ArtistWithCount.toDomainModel() = TrackGroup(
    item = artistRow.toDomainModel(),
    trackCount = trackCount
)
