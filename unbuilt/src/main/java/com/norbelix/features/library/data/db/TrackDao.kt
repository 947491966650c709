/*
 * Declares Room queries over the tracks table. They read all rows, read rows joined by id through
 * the playlist, album and artist link tables, and insert, update, delete and count. upsertTracks
 * chains insert and update inside one transaction.
 */
package com.norbelix.features.library.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface TrackDao {
    @Query("SELECT * FROM tracks") suspend fun getTracks(): List<TrackRow>

    /**
     * Each matching link row yields one result, so repeated links for one track would return it
     * more than once.
     */
    @Query("SELECT tracks.* FROM tracks INNER JOIN PlaylistTrackRow ON tracks.id = PlaylistTrackRow.trackId WHERE PlaylistTrackRow.playlistId = :playlistId")
    suspend fun getTracksForPlaylist(playlistId: String): List<TrackRow>

    @Query("SELECT tracks.* FROM tracks INNER JOIN AlbumTrackRow ON tracks.id = AlbumTrackRow.trackId WHERE AlbumTrackRow.albumId = :albumId")
    suspend fun getTracksForAlbum(albumId: String): List<TrackRow>

    @Query("SELECT tracks.* FROM tracks INNER JOIN ArtistTrackRow ON tracks.id = ArtistTrackRow.trackId WHERE ArtistTrackRow.artistId = :artistId")
    suspend fun getTracksForArtist(artistId: String): List<TrackRow>

    /**
     * IGNORE gives -1 for a row whose key already exists instead of throwing. The result lines up
     * with the input by position.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE) suspend fun insert(tracks: List<TrackRow>): List<Long>

    @Update suspend fun update(tracks: List<TrackRow>)

    @Query("DELETE FROM tracks") suspend fun deleteAll()

    @Query("SELECT COUNT(*) FROM tracks") suspend fun getTrackCount(): Int

    /**
     * Example: inserting [a, b] where b exists returns [rowId, -1], so only b goes to update.
     */
    @Transaction
    suspend fun upsertTracks(tracks: List<TrackRow>) {
        // Rows the insert skipped (-1) already exist and are updated. With none, the early return
        // skips update.
        insert(tracks)
            .mapIndexedNotNull { index: Int, id: Long ->
                // index stays same as it's a one on one relation to result.
                if (id == -1L) tracks[index] else null
            }
            .also { list -> if (list.isEmpty()) return }
            .also { list -> update(list) }
    }
}
