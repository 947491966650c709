/*
 * Implements the library repository on a Room database, clearing and counting tracks, albums,
 * playlists and artists through their DAOs and running caller blocks in one transaction.
 */
package com.norbelix.features.library.data.db

import androidx.room.withTransaction
import com.norbelix.features.library.adapter.LibraryRepository
import com.norbelix.features.library.model.LibraryCounts
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal class RoomLibraryRepository @Inject constructor(
    private val libraryDatabase: LibraryDatabase,
    private val trackDao: TrackDao,
    private val albumDao: AlbumDao,
    private val playlistDao: PlaylistDao,
    private val artistDao: ArtistDao,
) : LibraryRepository {

    /**
     * Tables are cleared one after another with no transaction here, so callers wanting
     * all-or-nothing deletion can wrap this in withTransaction.
     */
    override suspend fun deleteLibrary() {
        albumDao.deleteAll()
        artistDao.deleteAll()
        playlistDao.deleteAll()
        trackDao.deleteAll()
    }

    override suspend fun getLibraryCounts(): LibraryCounts {
        return coroutineScope {
            // The four counts run concurrently, and this list order fixes the result indices read
            // below.
            val deferred = listOf(
                async { trackDao.getTrackCount() },
                async { artistDao.getArtistCount() },
                async { playlistDao.getPlaylistCount() },
                async { albumDao.getAlbumCount() }
            )
            val results = deferred.awaitAll()

            LibraryCounts(
                tracks = results[0],
                albums = results[3],
                playlists = results[2],
                artists = results[1],
            )
        }
    }

    /**
     * Runs block inside a Room transaction; the block's value is not returned.
     */
    override suspend fun <R> withTransaction(block: suspend () -> R) {
        libraryDatabase.withTransaction(block)
    }
}
