/*
 * Builds the view model with a new set of Spotify collaborators each time the provider asks.
 * modelClass is never checked, so whatever type is requested receives this view model cast to it.
 */
package com.norbelix.features.spotify.addtoplaylist.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norbelix.features.spotify.addtoplaylist.data.ApiSpotifyAddToPlaylistAdapter
import com.norbelix.features.spotify.api.SpotifyApiClient
import com.norbelix.features.spotify.login.data.SpotifyTokenStorage
import com.norbelix.features.spotify.login.usecase.ConnectSpotifyUseCase
import com.norbelix.features.spotify.scan.data.ApiRemoteSpotifyPlaylistsRepository

/**
 * Builds AddToPlaylistViewModel with the Spotify Web API behind it.
 */
class AddToPlaylistViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // One token storage serves both the login use case and the API client, and one client
        // serves both playlist reading and track adding, so the calls that follow a login send the
        // token it stored.
        val tokenStorage = SpotifyTokenStorage()
        val client = SpotifyApiClient(tokenStorage)
        return AddToPlaylistViewModel(
            ConnectSpotifyUseCase(tokenStorage),
            ApiRemoteSpotifyPlaylistsRepository(client),
            ApiSpotifyAddToPlaylistAdapter(client)
        ) as T
    }
}
