package com.norbelix.features.spotify.addtoplaylist.adapter

interface SpotifyAddToPlaylistAdapter {
    /**
     * Adds the Spotify track to the end of the playlist; true when Spotify took it. May throw.
     */
    suspend fun addToPlaylist(spotifyTrackId: String, playlistId: String): Boolean
}
