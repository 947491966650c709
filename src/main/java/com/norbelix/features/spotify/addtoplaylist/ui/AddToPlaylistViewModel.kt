/*
 * ViewModel for a screen that adds a Spotify track to one of the user's playlists. onLoad connects
 * to Spotify and, on success, fetches playlist metadata into the State LiveData. If a login is
 * required, a command on a SharedFlow asks the screen to start it, and the screen passes the
 * outcome back through onLoginResult. Choosing a playlist calls addTrackToPlaylist, and its
 * outcome arrives as a one-shot UiAction. Every state update copies the current State, so a field
 * keeps its value until a later step overwrites it.
 */
package com.norbelix.features.spotify.addtoplaylist.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norbelix.features.spotify.addtoplaylist.adapter.SpotifyAddToPlaylistAdapter
import com.norbelix.features.spotify.login.model.AuthenticationResult
import com.norbelix.features.spotify.login.usecase.ConnectSpotifyUseCase
import com.norbelix.features.spotify.scan.adapter.RemoteSpotifyPlaylistsRepository
import com.norbelix.features.spotify.scan.model.SpotifyPlaylistMeta
import com.norbelix.utils.SingleLiveEvent
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class AddToPlaylistViewModel @Inject constructor(
    private val connectSpotifyUseCase: ConnectSpotifyUseCase,
    private val playlistsRepository: RemoteSpotifyPlaylistsRepository,
    private val addToPlaylistAdapter: SpotifyAddToPlaylistAdapter
) : ViewModel() {

    data class State(
        val isLoading: Boolean,
        val isError: Boolean,
        val playlists: List<SpotifyPlaylistMeta>
    ) {
        companion object {
            val START = State(false, false, listOf())
        }
    }

    sealed interface Command {
        object StartSpotifyLogin : Command
    }

    sealed class UiAction {
        object GoBack : UiAction()
        object FinishWithSuccess : UiAction()
        object ShowErrorAddingTrack : UiAction()
    }

    /**
     * Seeded with START so the value is non-null, which the value!! reads throughout this class
     * depend on.
     */
    private val _state = MutableLiveData(State.START)
    val state: LiveData<State> = _state

    private val _uiActions = SingleLiveEvent<UiAction>()
    val uiActions: LiveData<UiAction> = _uiActions

    /**
     * With no replay or buffer, a command emitted while nothing collects is dropped, and emit
     * suspends until the current collectors take it.
     */
    private val _commands = MutableSharedFlow<Command>()
    val commands: SharedFlow<Command> = _commands

    /**
     * Maps the connection result to its side effect and returns it, so the caller decides whether
     * to load playlists.
     */
    private suspend fun connect(): ConnectSpotifyUseCase.Result {
        val result = connectSpotifyUseCase.execute()
        when (result) {
            ConnectSpotifyUseCase.Result.Success -> {
                // do nothing
            }
            ConnectSpotifyUseCase.Result.NeedsLogin -> {
                _commands.emit(Command.StartSpotifyLogin)
            }
            is ConnectSpotifyUseCase.Result.Failure.TrackIdNotSubscribed,
            ConnectSpotifyUseCase.Result.Cancelled -> {
                _uiActions.value = UiAction.GoBack
            }
            is ConnectSpotifyUseCase.Result.Failure.LoginError -> {
                // Only isError is set here; the caller resets isLoading afterwards.
                _state.value = _state.value!!.copy(isError = true)
            }
        }
        return result
    }

    private suspend fun loadPlaylists() {
        try {
            val playlists = playlistsRepository.getPlaylistsMeta()
            // On failure the previously loaded list stays in State alongside isError = true.
            _state.value = _state.value!!.copy(playlists = playlists)
        } catch (e: Exception) {
            Timber.e(e)
            _state.value = _state.value!!.copy(isError = true)
        }
    }

    /**
     * Leaves the loading state untouched. A false return from the adapter and a thrown exception
     * both become ShowErrorAddingTrack.
     */
    fun addTrackToPlaylist(spotifyTrackId: String, playlistId: String) {
        viewModelScope.launch {
            try {
                if (addToPlaylistAdapter.addToPlaylist(spotifyTrackId, playlistId)) {
                    _uiActions.value = UiAction.FinishWithSuccess
                } else {
                    _uiActions.value = UiAction.ShowErrorAddingTrack
                }
            } catch (e: Exception) {
                Timber.e(e)
                _uiActions.value = UiAction.ShowErrorAddingTrack
            }
        }
    }

    fun onLoad() {
        viewModelScope.launch {
            try {
                // isError is cleared so a retry starts without the old error, while playlists from
                // an earlier load are kept.
                _state.value = _state.value!!.copy(isLoading = true, isError = false)
                val result = connect()
                // Only Success loads playlists. For NeedsLogin, loading ends once the login
                // command has been emitted, and the playlist load waits for onLoginResult.
                if (result == ConnectSpotifyUseCase.Result.Success) {
                    loadPlaylists()
                }
                _state.value = _state.value!!.copy(isLoading = false)
            } catch (e: Exception) {
                Timber.e(e)
                _state.value = _state.value!!.copy(isLoading = false, isError = true)
            }
        }
    }

    fun onLoginResult(result: AuthenticationResult) {
        viewModelScope.launch {
            try {
                _state.value = _state.value!!.copy(isLoading = true, isError = false)
                // Mirrors connect, except that NeedsLogin emits no further login command.
                when (connectSpotifyUseCase.processLoginResult(result)) {
                    is ConnectSpotifyUseCase.Result.Success -> {
                        loadPlaylists()
                    }
                    is ConnectSpotifyUseCase.Result.Failure.TrackIdNotSubscribed,
                    is ConnectSpotifyUseCase.Result.Cancelled -> {
                        _uiActions.value = UiAction.GoBack
                    }
                    is ConnectSpotifyUseCase.Result.Failure.LoginError -> {
                        _state.value = _state.value!!.copy(isError = true)
                    }
                    ConnectSpotifyUseCase.Result.NeedsLogin -> {
                        // do nothing
                    }
                }
                // Reached after every non-throwing branch, so isLoading is reset even when the
                // flow goes back or fails to log in.
                _state.value = _state.value!!.copy(isLoading = false)
            } catch (e: Exception) {
                Timber.e(e)
                _state.value = _state.value!!.copy(isLoading = false, isError = true)
            }
        }
    }
}
