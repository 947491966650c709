/*
 * Rebuilds the local library from Spotify behind a shared scan status. execute starts scan in the
 * application scope on the IO dispatcher and suspends the caller until it finishes. scan works
 * only when the status reads Idle: it marks Started, clears progress, then deletes the library and
 * scans tracks, albums and playlists in that order inside one library transaction. Whatever the
 * outcome, the three scanners' pages are reset, and the status moves to Success or Failure and
 * then back to Idle.
 */
package com.norbelix.features.spotify.login.usecase

import com.norbelix.features.coroutines.ApplicationCoroutineScope
import com.norbelix.features.coroutines.IoDispatcher
import com.norbelix.features.library.adapter.LibraryRepository
import com.norbelix.features.spotify.scan.adapter.ScanProgressReader
import com.norbelix.features.spotify.scan.adapter.ScanProgressWriter
import com.norbelix.features.spotify.scan.model.ScanStatus
import com.norbelix.features.spotify.scan.usecase.ScanSpotifyAlbumsUseCase
import com.norbelix.features.spotify.scan.usecase.ScanSpotifyPlaylistsUseCase
import com.norbelix.features.spotify.scan.usecase.ScanSpotifyTracksUseCase
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber

class ScanSpotifyUseCase @Inject constructor(
    @ApplicationCoroutineScope private val applicationScope: CoroutineScope,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val libraryRepository: LibraryRepository,
    private val scanProgressWriter: ScanProgressWriter,
    private val scanProgressReader: ScanProgressReader,
    private val scanSpotifyTracksUseCase: ScanSpotifyTracksUseCase,
    private val scanSpotifyAlbumsUseCase: ScanSpotifyAlbumsUseCase,
    private val scanSpotifyPlaylistsUseCase: ScanSpotifyPlaylistsUseCase,
) {

    private suspend fun scan() {
        // Becomes true only once Started has been written, so the finally block resets the status
        // only for a scan this call began.
        var started = false
        try {
            // first takes just the current status from the reader's flow instead of collecting it.
            val status = scanProgressReader.readStatus().first()

            if (status == ScanStatus.Idle) {
                scanProgressWriter.setStatus(ScanStatus.Started)
                started = true
                scanProgressWriter.clearProgress()

                // Deletion and all three scans share one withTransaction block, and an exception
                // from any of them leaves the block and reaches the catch below.
                libraryRepository.withTransaction {
                    libraryRepository.deleteLibrary()

                    // coroutineScope waits for the launched child and rethrows its failure, so the
                    // transaction block ends only after all three scans have finished one after
                    // another.
                    coroutineScope {
                        launch {
                            scanSpotifyTracksUseCase.scanTracks()
                            scanSpotifyAlbumsUseCase.scanAlbums()
                            scanSpotifyPlaylistsUseCase.scanPlaylists()
                        }
                    }
                }

                // Reached only when the transaction completed; after an exception the pages are
                // reset in the catch below, so the next scan starts from the first pages again.
                scanSpotifyTracksUseCase.resetPage()
                scanSpotifyAlbumsUseCase.resetPage()
                scanSpotifyPlaylistsUseCase.resetPage()

                scanProgressWriter.setStatus(ScanStatus.Success)
            } else {
                Timber.w("Tried to scan but scan is not yet idle")
            }
        } catch (exception: Exception) {
            // Exceptions from the status read or the status writes land here too, not only those
            // from the scans.
            Timber.e(exception)
            scanSpotifyTracksUseCase.resetPage()
            scanSpotifyAlbumsUseCase.resetPage()
            scanSpotifyPlaylistsUseCase.resetPage()

            scanProgressWriter.setStatus(ScanStatus.Failure)
        } finally {
            // Runs on every path of a scan that started, so Success or Failure is set only briefly
            // before the status returns to Idle. A skipped call leaves the running scan's status.
            if (started) scanProgressWriter.setStatus(ScanStatus.Idle)
        }
    }

    /**
     * Launching in applicationScope ties the scan to that scope rather than to the caller, while
     * join makes the caller wait for it to end.
     */
    suspend fun execute() = applicationScope.launch(ioDispatcher) {
        scan()
    }.join()
}
