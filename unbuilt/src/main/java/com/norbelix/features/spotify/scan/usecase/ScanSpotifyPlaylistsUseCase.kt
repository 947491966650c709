/*
 * Imports Spotify playlists page by page into the local library. Each page's playlists are matched
 * and stored concurrently, along with every artist of every matched track. Only when a whole page
 * has finished does the page counter advance and progress get written, before the next page is
 * fetched. The counter is instance state, so a retry resumes at the failed page, and a fresh scan
 * needs resetPage first.
 */
package com.norbelix.features.spotify.scan.usecase

import com.norbelix.features.library.adapter.LocalArtistsRepository
import com.norbelix.features.library.adapter.LocalPlaylistsRepository
import com.norbelix.features.spotify.login.usecase.ScanMatchException
import com.norbelix.features.spotify.matching.adapter.NorbeLixTrackMatcherAdapter
import com.norbelix.features.spotify.matching.model.Match
import com.norbelix.features.spotify.matching.model.UnmatchedTrack
import com.norbelix.features.spotify.scan.adapter.RemoteSpotifyPlaylistsRepository
import com.norbelix.features.spotify.scan.adapter.ScanProgressWriter
import com.norbelix.features.spotify.scan.model.ScanStatus
import com.norbelix.models.ResultOf

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

import timber.log.Timber

class ScanSpotifyPlaylistsUseCase @Inject constructor(
    private val remoteSpotifyPlaylistsRepository: RemoteSpotifyPlaylistsRepository,
    private val localPlaylistsRepository: LocalPlaylistsRepository,
    private val localArtistsRepository: LocalArtistsRepository,
    private val trackMatcherAdapter: NorbeLixTrackMatcherAdapter,
    private val scanProgressWriter: ScanProgressWriter
) {

    /**
     * Index of the next page to fetch. It is never rewound inside scanPlaylists, so a failed page
     * is fetched again on retry.
     */
    private var page: Int = 0

    suspend fun scanPlaylists(retries: Int = 0) {
        try {
            // If any playlist job in this scope fails, its siblings are cancelled and the error
            // reaches the catch below.
            coroutineScope {
                var playlistsPager = remoteSpotifyPlaylistsRepository.getPlaylistsWithTracks(page)
                while (true) {
                    playlistsPager.map {
                        launch {
                            yield()
                            val matches = matchTracks(it.tracks)
                            localPlaylistsRepository.insertPlaylist(it.playlist, matches.map { match -> match.track })
                            getAndStoreArtists(matches)
                        }
                    }.joinAll()
                    // Advanced only after joinAll, so a page is counted as done only when all of
                    // its playlists and artists are stored.
                    page++
                    scanProgressWriter.writePlaylistsProgress(
                        playlistsPager.lastItemIndex,
                        playlistsPager.totalItems
                    )
                    yield()
                    if (playlistsPager.isLastPage) {
                        break
                    }
                    playlistsPager = remoteSpotifyPlaylistsRepository.getPlaylistsWithTracks(page)
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown first so the retry and failure handling never swallow the
            // caller's cancellation.
            if (e is CancellationException) throw e
            // Server errors restart the scan from the current page, a few times after a pause
            if (e.message?.contains("HTTP 5") == true && retries < SERVER_ERROR_RETRIES) {
                delay(SERVER_ERROR_RETRY_DELAY_MS)
                // Retries accumulate across the recursive calls, so SERVER_ERROR_RETRIES server
                // errors in one scan exhaust them even when pages succeed in between.
                scanPlaylists(retries + 1)
            } else {
                Timber.e(e)
                scanProgressWriter.setStatus(ScanStatus.Failure)
                // Rethrown so the caller's scan fails instead of keeping a partial library.
                throw e
            }
        }
    }

    /**
     * Call before starting a new scan; otherwise it resumes at the page where the last one
     * stopped.
     */
    fun resetPage() {
        page = 0
    }

    /**
     * A match failure throws, which aborts the whole page and, unless its message holds "HTTP 5",
     * fails the scan.
     */
    private suspend fun matchTracks(unmatchedTracks: List<UnmatchedTrack>): List<Match> = when (
        val result =
            trackMatcherAdapter.match(unmatchedTracks)
    ) {
        is ResultOf.Failure -> throw ScanMatchException(result.error)
        is ResultOf.Success -> result.value
    }

    /**
     * Starts one insert per artist of each match, keyed by that track's id, so an artist credited
     * on two tracks is inserted twice.
     */
    private suspend fun getAndStoreArtists(trackMatches: List<Match>) = coroutineScope {
        buildList {
            trackMatches.forEach { match ->
                match.artists.forEach { artist ->
                    add(launch {
                        yield()
                        localArtistsRepository.insertArtist(artist, match.track.id)
                    })
                }
            }
        }.joinAll()
    }
}
