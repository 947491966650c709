/*
 * Pages through the remote album library, matching each album's tracks, storing the album with its
 * matched tracks and each matched artist locally, and writing progress after every page. Albums on
 * a page are handled by concurrent child coroutines, and all of them must finish before progress
 * is written and the next page is fetched. The page counter is instance state shared across calls,
 * so a retry resumes from the page that failed. A new scan from the start needs resetPage first.
 */
package com.norbelix.features.spotify.scan.usecase

import com.norbelix.features.library.adapter.LocalAlbumsRepository
import com.norbelix.features.library.adapter.LocalArtistsRepository
import com.norbelix.features.spotify.login.usecase.ScanMatchException
import com.norbelix.features.spotify.matching.adapter.NorbeLixTrackMatcherAdapter
import com.norbelix.features.spotify.matching.model.Match
import com.norbelix.features.spotify.matching.model.UnmatchedTrack
import com.norbelix.features.spotify.scan.adapter.RemoteSpotifyAlbumsRepository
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

class ScanSpotifyAlbumsUseCase @Inject constructor(
    private val remoteSpotifyAlbumsRepository: RemoteSpotifyAlbumsRepository,
    private val trackMatcherAdapter: NorbeLixTrackMatcherAdapter,
    private val localAlbumsRepository: LocalAlbumsRepository,
    private val localArtistsRepository: LocalArtistsRepository,
    private val scanProgressWriter: ScanProgressWriter
) {
    /**
     * Advanced only after a page is fully stored, so it always names the next page still to fetch.
     */
    private var page = 0

    /**
     * One child coroutine per (match, artist) pair, e.g. two matches with 3 and 1 artists launch 4
     * inserts; coroutineScope waits for all and cancels the rest if one throws.
     */
    private suspend fun getAndStoreArtists(trackMatches: List<Match>): Unit = coroutineScope {
        trackMatches.flatMap { match ->
            match.artists.map { artist ->
                launch {
                    yield()
                    localArtistsRepository.insertArtist(artist, match.track.id)
                }
            }
        }.joinAll()
    }

    /**
     * A failed match becomes ScanMatchException, which cancels the page's sibling coroutines and
     * reaches scanAlbums.
     */
    private suspend fun matchTracks(unmatchedTracks: List<UnmatchedTrack>): List<Match> =
        when (val matchResult = trackMatcherAdapter.match(unmatchedTracks)) {
            is ResultOf.Success -> matchResult.value
            is ResultOf.Failure -> throw ScanMatchException(matchResult.error)
        }

    private suspend fun scanAlbumsInner(): Unit = coroutineScope {
        var albumsPage = remoteSpotifyAlbumsRepository.getAlbums(page)

        while (true) {
            albumsPage.map { album ->
                launch {
                    // Checks for cancellation and lets other album coroutines start before this
                    // one begins its work.
                    yield()

                    val matches = matchTracks(album.tracks)
                    localAlbumsRepository.insertAlbum(album.album, matches.map { it.track })
                    getAndStoreArtists(matches)
                }
            }.joinAll()

            // Written only once every album on the page has been stored.
            scanProgressWriter.writeAlbumsProgress(albumsPage.lastItemIndex, albumsPage.totalItems)

            page += 1

            // Tested after the increment, so an exception on the next fetch leaves page pointing
            // at the page to retry.
            if (albumsPage.isLastPage)
                break

            albumsPage = remoteSpotifyAlbumsRepository.getAlbums(page)
        }
    }

    /**
     * Resets paging so the next scan starts from the first page
     */
    fun resetPage() {
        page = 0
    }

    // Server errors (HTTP 5xx) retry the scan from the current page a few times after a pause;
    // other errors mark the scan as failed and are rethrown to the caller
    suspend fun scanAlbums(retries: Int = 0) {
        try {
            scanAlbumsInner()
        } catch (e: Exception) {
            // Cancellation is rethrown unchanged so it is neither retried nor reported as a scan
            // failure.
            if (e is CancellationException) throw e
            // Each retry recurses with retries + 1 and the unchanged page. Once retries reaches
            // SERVER_ERROR_RETRIES, a server error takes the failure path.
            if (e.message?.contains("HTTP 5") == true && retries < SERVER_ERROR_RETRIES) {
                delay(SERVER_ERROR_RETRY_DELAY_MS)
                scanAlbums(retries + 1)
            } else {
                Timber.e(e)
                scanProgressWriter.setStatus(ScanStatus.Failure)
                throw e
            }
        }
    }
}
