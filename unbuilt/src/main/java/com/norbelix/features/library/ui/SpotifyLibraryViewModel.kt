/*
 * Backs a Spotify library screen by holding private flows for loading, error, counts, now-playing
 * track, scan progress and a pro label, and exposing them as LiveData. The init block starts
 * separate coroutines that follow the scan progress reader's progress and status streams, which
 * drive the loading and error flags and refresh counts and the playing track. The tap handlers for
 * scan and refresh go through connect(), which turns the connection result into an error flag, a
 * subscription-dialog action or a login command. One-shot navigation requests leave through
 * commands and uiActions, while state carries the Boolean from connectWith.
 */
package com.norbelix.features.library.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.norbelix.features.library.adapter.LibraryRepository
import com.norbelix.features.library.model.LibraryCounts
import com.norbelix.features.library.model.NowPlayingTrack
import com.norbelix.features.spotify.login.model.AuthenticationResult
import com.norbelix.features.spotify.login.usecase.ConnectSpotifyUseCase
import com.norbelix.features.spotify.login.usecase.ScanSpotifyUseCase
import com.norbelix.features.spotify.nowplaying.usecase.GetNowPlayingUseCase
import com.norbelix.features.spotify.scan.adapter.ScanProgressReader
import com.norbelix.features.spotify.scan.model.ScanProgress
import com.norbelix.features.spotify.scan.model.ScanStatus
import com.norbelix.features.trackid.adapter.TrackIdSubscriptionRepository
import com.norbelix.models.ResultOf
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

class SpotifyLibraryViewModel @Inject constructor(
    private val connectSpotifyUseCase: ConnectSpotifyUseCase,
    private val scanSpotifyUseCase: ScanSpotifyUseCase,
    private val libraryRepository: LibraryRepository,
    private val getNowPlayingUseCase: GetNowPlayingUseCase,
    private val scanProgressReader: ScanProgressReader,
    private val trackIdSubscriptionRepository: TrackIdSubscriptionRepository
) : ViewModel() {
    /**
     * No replay or extra buffer, so emit waits for current subscribers and a command emitted while
     * nobody collects is dropped.
     */
    private val _commands = MutableSharedFlow<Command>()
    val commands: SharedFlow<Command> = _commands

    private val _uiActions = MutableSharedFlow<UiAction>()
    /**
     * Built on a no-replay shared flow, so an action emitted while this LiveData is not collecting
     * is lost rather than queued.
     */
    val uiActions = _uiActions.asLiveData()

    private val _state = MutableStateFlow(false)
    val state: StateFlow<Boolean> = _state

    private val _isLoadingScan = MutableStateFlow(false)
    private val _isLoadingNowPlaying = MutableStateFlow(false)
    private val _isError = MutableStateFlow(false)
    private val _counts = MutableStateFlow(LibraryCounts.EMPTY)
    private val _nowPlaying = MutableStateFlow<NowPlayingTrack?>(null)
    private val _scanProgress = MutableStateFlow(ScanProgress(0.0))

    /**
     * True when counts differ from EMPTY or a track is present. For example, EMPTY counts with a
     * null track give false, and displayOnboarding then becomes true.
     */
    private val _displayResults: Flow<Boolean> =
        combine(_counts, _nowPlaying) { counts, now ->
            (counts != LibraryCounts.EMPTY || now != null)
        }

    private val _displayProLabel = MutableStateFlow(false)

    val isLoadingScan: LiveData<Boolean> = _isLoadingScan.asLiveData()
    val isLoadingNowPlaying: LiveData<Boolean> = _isLoadingNowPlaying.asLiveData()
    val isError: LiveData<Boolean> = _isError.asLiveData()
    val counts: LiveData<LibraryCounts> = _counts.asLiveData()
    val nowPlaying: LiveData<NowPlayingTrack?> = _nowPlaying.asLiveData()
    val scanProgress: LiveData<ScanProgress> = _scanProgress.asLiveData()
    val displayProLabel: LiveData<Boolean> = _displayProLabel.asLiveData()
    val displayResults: LiveData<Boolean> = _displayResults.asLiveData()
    val displayOnboarding: LiveData<Boolean> = _displayResults.map { !it }.asLiveData()
    /**
     * True while either the now-playing fetch or the scan is loading.
     */
    val isLoadingAny: LiveData<Boolean> =
        combine(_isLoadingNowPlaying, _isLoadingScan, Boolean::or).asLiveData()

    init {
        viewModelScope.launch {
            updateCounts()
        }

        // スキャン中の進捗を（スキャン開始前から）継続して収集
        viewModelScope.launch {
            scanProgressReader.readProgress().collect {
                _scanProgress.tryEmit(it)
            }
        }

        // スキャンの状態を更新
        viewModelScope.launch {
            // Success clears the error but leaves loading on. Only Idle turns loading off, and
            // Failure sets the error without touching loading.
            scanProgressReader.readStatus().collect {
                when (it) {
                    ScanStatus.Started -> {
                        _isError.value = false
                        _isLoadingScan.value = true
                    }
                    ScanStatus.Success -> {
                        _isError.value = false
                    }
                    ScanStatus.Failure -> {
                        _isError.value = true
                    }
                    ScanStatus.Idle -> {
                        _isLoadingScan.value = false
                    }
                }
            }
        }

        // スキャンの状態が変わるたびに件数を更新し、成功したら再生情報も更新
        viewModelScope.launch {
            // This is a second, independent collector of the same status stream, so its order
            // relative to the flag updates above is not fixed. Counts reload on every status, but
            // the playing track reloads only on Success.
            scanProgressReader.readStatus().collect {
                updateCounts()
                if(it == ScanStatus.Success) {
                    updateNowPlaying()
                }
            }
        }

        // This runs synchronously at construction, so the pro label is set before any scan starts.
        updateProLabel()
    }

    interface Command {
        object StartSpotifyLogin: Command
    }

    sealed class UiAction {
        object StartTrackIdSubscriptionDialog : UiAction()
    }
    /**
     * Spotifyログインの開始を要求する
     */
    fun onConnectTapped() {
        viewModelScope.launch {
            _commands.emit(Command.StartSpotifyLogin)
        }
    }

    /**
     * ログイン結果でSpotifyに接続し、その結果を[state]に反映する
     */
    fun onLoginResult(result: AuthenticationResult) {
        viewModelScope.launch {
            // The connection outcome from the login result replaces state as a plain Boolean.
            _state.value = connectSpotifyUseCase.connectWith(result)
        }
    }

    /**
     * This refresh runs with displayErrorOnFailure false, so a failure is not logged and the last
     * known track stays displayed.
     */
    fun onResume() = viewModelScope.launch {
        updateNowPlaying(displayErrorOnFailure = false)
    }

    /**
     * 曲IDサブスクリプションの契約状況確認 + Spotifyの接続（ログイン処理）
     */
    private suspend fun connect(): ConnectSpotifyUseCase.Result {
        // TrackIdNotSubscribed is tested before the general Failure branch, so it only opens the
        // dialog and leaves _isError unchanged. Any other Failure sets the error only when it is
        // LoginError and clears it otherwise.
        val result = connectSpotifyUseCase.execute()
        if (result is ConnectSpotifyUseCase.Result.Failure.TrackIdNotSubscribed) {
            _uiActions.emit(UiAction.StartTrackIdSubscriptionDialog)
        } else if (result is ConnectSpotifyUseCase.Result.Success) {
            _isError.value = false
        } else if (result is ConnectSpotifyUseCase.Result.Failure) {
            _isError.value = result is ConnectSpotifyUseCase.Result.Failure.LoginError
        } else if (result == ConnectSpotifyUseCase.Result.Cancelled) {
            // do nothing
        } else if (result == ConnectSpotifyUseCase.Result.NeedsLogin) {
            // Spotify認証画面に遷移する
            _commands.emit(Command.StartSpotifyLogin)
        }

        return result
    }

    /**
     * The scan starts only after a Success result. The pro label is re-read first so it matches
     * the subscription state at that point.
     */
    fun onScanClicked() = viewModelScope.launch {
        val result = connect()
        if (result is ConnectSpotifyUseCase.Result.Success) {
            updateProLabel()
            scanSpotifyUseCase.execute()
        }
    }

    fun onRefreshNowPlayingClicked() = viewModelScope.launch {
        // The connect result is ignored here, so now playing is fetched even after a failure or a
        // NeedsLogin redirect.
        connect()
        updateNowPlaying()
    }

    private suspend fun updateNowPlaying(displayErrorOnFailure: Boolean = true) {
        // The loading flag brackets the fetch. On failure _nowPlaying keeps its previous value
        // instead of being cleared to null.
        _isLoadingNowPlaying.value = true
        when (val result = getNowPlayingUseCase.execute()) {
            is ResultOf.Success -> _nowPlaying.value = result.value
            is ResultOf.Failure -> {
                if (displayErrorOnFailure) {
                    Timber.e(result.error, "Problem updating now playing")
                }
            }
        }
        _isLoadingNowPlaying.value = false
    }

    private suspend fun updateCounts() {
        _counts.value = libraryRepository.getLibraryCounts()
    }

    private fun updateProLabel() {
        // The label is shown when the repository reports no track ID subscription.
        _displayProLabel.value = !trackIdSubscriptionRepository.hasTrackIdSubscription()
    }
}
