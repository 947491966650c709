/*
 * Wraps the track in a one-element uris array, posts it through SpotifyApiClient, and treats a
 * reply that carries a snapshot id as success.
 */
package com.norbelix.features.spotify.addtoplaylist.data

import com.norbelix.features.spotify.addtoplaylist.adapter.SpotifyAddToPlaylistAdapter
import com.norbelix.features.spotify.api.SpotifyApiClient
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Adds a track through the Spotify Web API (POST /v1/playlists/{id}/tracks).
 */
class ApiSpotifyAddToPlaylistAdapter(
    private val client: SpotifyApiClient
) : SpotifyAddToPlaylistAdapter {

    @Serializable
    private data class SnapshotResponse(
        @SerialName("snapshot_id") val snapshotId: String? = null,
    )

    override suspend fun addToPlaylist(spotifyTrackId: String, playlistId: String): Boolean {
        /**
         * For example, the track id 4u gives the body {"uris":["spotify:track:4u"]}.
         */
        val body = JsonObject(mapOf("uris" to JsonArray(listOf(JsonPrimitive("spotify:track:$spotifyTrackId")))))
        val reply = client.post("/v1/playlists/$playlistId/tracks", body.toString())
        /**
         * A 2xx reply without snapshot_id gives false; a non-2xx reply makes client.post throw
         * before this line runs, and unknown reply fields are ignored by the client's Json.
         */
        return client.json.decodeFromString(SnapshotResponse.serializer(), reply).snapshotId != null
    }
}
