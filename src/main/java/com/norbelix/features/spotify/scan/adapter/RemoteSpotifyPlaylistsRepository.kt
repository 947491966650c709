package com.norbelix.features.spotify.scan.adapter

import com.norbelix.features.spotify.scan.model.SpotifyPlaylistMeta

interface RemoteSpotifyPlaylistsRepository {
    /**
     * All of the logged-in user's playlists; throws when they cannot be loaded.
     */
    suspend fun getPlaylistsMeta(): List<SpotifyPlaylistMeta>
}
