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

    @Query("SELECT * FROM tracks WHERE id = :playlistId")
    suspend fun getTracksForPlaylist(playlistId: String): List<TrackRow>

    @Query("SELECT * FROM tracks WHERE id = :albumId")
    suspend fun getTracksForAlbum(albumId: String): List<TrackRow>

    @Query("SELECT * FROM tracks WHERE id = :artistId")
    suspend fun getTracksForArtist(artistId: String): List<TrackRow>

    /**
     * Returns one row id per input, in input order, and -1 where the primary key already existed
     * and the row was skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE) suspend fun insert(tracks: List<TrackRow>): List<Long>

    @Update suspend fun update(tracks: List<TrackRow>)

    @Query("DELETE FROM tracks") suspend fun deleteAll()

    @Query("SELECT COUNT(*) FROM tracks") suspend fun getTrackCount(): Int

    /**
     * The insert and update run in one transaction, so readers never see a half-written batch.
     */
    @Transaction
    suspend fun upsertTracks(tracks: List<TrackRow>) {
        // An empty input yields an empty result, and the early return then skips update.
        insert(tracks)
            .mapIndexedNotNull { index: Int, id: Long ->
                // index stays same as it's a one on one relation to result.
                if (id == -1L) null else tracks[index]
            }
            .also { list -> if (list.isEmpty()) return }
            .also { list -> update(list) }
    }
}
