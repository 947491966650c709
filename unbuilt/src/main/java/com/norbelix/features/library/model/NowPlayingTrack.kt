package com.norbelix.features.library.model

import com.norbelix.features.spotify.scan.model.SpotifyTrack

/**
 * A track currently playing on Spotify, either matched to a library [Track]
 * or kept as the raw [SpotifyTrack].
 */
sealed class NowPlayingTrack {
    /** The playing track has a matching library [Track]. */
    data class Matched(val track: Track) : NowPlayingTrack()

    /** The playing track has no library match. */
    data class Unmatched(
        val spotifyTrack: SpotifyTrack,
        val imageUrl: String?,
    ) : NowPlayingTrack()
}
