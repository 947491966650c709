/*
 * Scans the user's Spotify tracks page by page, matches each page against the matcher, and stores
 * the matched tracks and their artists locally, writing progress after every page. scanTracks
 * drives the loop in scanTracksInner and decides whether a failure is retried or ends the scan.
 * The page counter is instance state that only resetPage sets back to zero, so call resetPage
 * before starting a fresh scan.
 */
package com.norbelix.features.spotify.scan.usecase

import com.norbelix.features.library.adapter.LocalArtistsRepository
import com.norbelix.features.library.adapter.LocalTracksRepository
import com.norbelix.features.spotify.login.usecase.ScanMatchException
import com.norbelix.features.spotify.matching.adapter.NorbeLixTrackMatcherAdapter
import com.norbelix.features.spotify.matching.model.Match
import com.norbelix.features.spotify.matching.model.UnmatchedTrack
import com.norbelix.features.spotify.scan.adapter.RemoteSpotifyTracksRepository
import com.norbelix.features.spotify.scan.adapter.ScanProgressWriter
import com.norbelix.features.spotify.scan.model.ScanStatus
import com.norbelix.models.ResultOf

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

import timber.log.Timber

/**
 * How often, and after how long a pause each time, the scans of this package retry a page the
 * server answered with HTTP 5xx before the scan fails.
 */
internal const val SERVER_ERROR_RETRIES = 3
internal const val SERVER_ERROR_RETRY_DELAY_MS = 2_000L

class ScanSpotifyTracksUseCase @Inject constructor(
    private val remoteSpotifyTracksRepository: RemoteSpotifyTracksRepository,
    private val trackMatcherAdapter: NorbeLixTrackMatcherAdapter,
    private val localTracksRepository: LocalTracksRepository,
    private val localArtistsRepository: LocalArtistsRepository,
    private val scanProgressWriter: ScanProgressWriter,
) {

    /**
     * Index of the next page to fetch. It is not reset on failure, so a retry resumes at the page
     * that failed.
     */
    private var page: Int = 0

    private suspend fun getAndStoreArtists(
        trackMatches: List<Match>
    ) = coroutineScope {
        val jobs = mutableListOf<Job>()
        // Launches one child per artist of each match, so matches with 3 and 1 artists give 4
        // concurrent inserts. If one insert throws, coroutineScope cancels the rest and rethrows.
        trackMatches.forEach { trackMatch ->
            val artistJobs = trackMatch.artists.map { artist ->
                launch {
                    yield()
                    localArtistsRepository.insertArtist(artist, trackMatch.track.id)
                }
            }

            jobs.addAll(artistJobs)
        }

        jobs.joinAll()
    }

    private suspend fun matchTracks(unmatchedTracks: List<UnmatchedTrack>): List<Match> {
        // A matcher failure becomes a ScanMatchException, which scanTracks handles like any other
        // error.
        return when (val matchResult = trackMatcherAdapter.match(unmatchedTracks)) {
            is ResultOf.Success -> matchResult.value
            is ResultOf.Failure -> throw ScanMatchException(matchResult.error)
        }
    }

    private suspend fun scanTracksInner() = coroutineScope {
        do {
            val result = remoteSpotifyTracksRepository.getTracks(page)

            val trackMatches = matchTracks(result)

            localTracksRepository.insertTracks(trackMatches.map { it.track })
            getAndStoreArtists(trackMatches)

            scanProgressWriter.writeTracksProgress(result.lastItemIndex, result.totalItems)

            // The counter advances only after the page is fully stored, so a failed page is
            // fetched again rather than skipped.
            page++

            yield()
        } while (!result.isLastPage())
    }

    fun resetPage() {
        page = 0
    }

    suspend fun scanTracks(retries: Int = 0) {
        try {
            scanTracksInner()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Retry on HTTP 5xx errors, a few times after a pause
            if (e.message?.contains("HTTP 5") == true && retries < SERVER_ERROR_RETRIES) {
                delay(SERVER_ERROR_RETRY_DELAY_MS)
                // The retry count carries across pages within one call, so four failures in total
                // give up after three pauses of two seconds each, even if pages succeeded in
                // between.
                scanTracks(retries + 1)
            } else {
                Timber.e(e)
                // The Failure status is written before the exception leaves the method.
                scanProgressWriter.setStatus(ScanStatus.Failure)
                // Rethrown so the caller's scan fails instead of keeping a partial library.
                throw e
            }
        }
    }
}
