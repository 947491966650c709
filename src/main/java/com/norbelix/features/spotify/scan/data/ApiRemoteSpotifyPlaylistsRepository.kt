/*
 * Fetches the user's playlists one Spotify page at a time. It starts from the first playlists path
 * and follows each page's next address until it is null, adding each item's id, name and track
 * total to one list. A request or decoding failure thrown inside the loop ends the call, and the
 * pages already read are not returned.
 */
package com.norbelix.features.spotify.scan.data

import com.norbelix.features.spotify.api.SpotifyApiClient
import com.norbelix.features.spotify.api.SpotifyApiPlaylistMetaPageResponse
import com.norbelix.features.spotify.scan.adapter.RemoteSpotifyPlaylistsRepository
import com.norbelix.features.spotify.scan.model.SpotifyPlaylistMeta

/**
 * Reads the user's playlists from the Spotify Web API, page after page.
 */
class ApiRemoteSpotifyPlaylistsRepository(
    private val client: SpotifyApiClient
) : RemoteSpotifyPlaylistsRepository {

    override suspend fun getPlaylistsMeta(): List<SpotifyPlaylistMeta> {
        val playlists = mutableListOf<SpotifyPlaylistMeta>()
        var next: String? = "/v1/me/playlists"
        while (next != null) {
            val page = client.json.decodeFromString(
                SpotifyApiPlaylistMetaPageResponse.serializer(), client.get(next))
            page.items.mapTo(playlists) { SpotifyPlaylistMeta(it.id, it.name, it.tracks.total) }
            next = page.next
        }
        return playlists
    }
}
