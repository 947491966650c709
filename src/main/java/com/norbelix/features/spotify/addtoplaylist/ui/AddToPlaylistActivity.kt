/*
 * Connects AddToPlaylistViewModel to the screen. Its state LiveData drives the progress, error and
 * list views, its uiActions LiveData closes the screen or shows toasts, and its commands flow asks
 * the activity to open Spotify's login. The track id from createIntent's extra stays fixed for the
 * activity's life, and each playlist tap passes it to the view model together with the playlist
 * id. The login answer comes back through onActivityResult, which turns it into an
 * AuthenticationResult for the view model.
 */
package com.norbelix.features.spotify.addtoplaylist.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.norbelix.R
import com.norbelix.databinding.FragmentAddToPlaylistBinding
import com.norbelix.features.spotify.login.model.AuthenticationResult
import com.spotify.sdk.android.auth.AuthorizationClient
import com.spotify.sdk.android.auth.AuthorizationRequest
import com.spotify.sdk.android.auth.AuthorizationResponse
import com.spotify.sdk.android.auth.LoginActivity
import kotlinx.coroutines.launch

/**
 * Lists the user's Spotify playlists and adds the given Spotify track to the one chosen. Logs in
 * to Spotify first when there is no access token.
 */
class AddToPlaylistActivity : AppCompatActivity() {

    private val mViewModel: AddToPlaylistViewModel by viewModels { AddToPlaylistViewModelFactory() }
    private lateinit var mBinding: FragmentAddToPlaylistBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = FragmentAddToPlaylistBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // The extra is required: an intent without it throws here, so the activity should be
        // started through createIntent.
        val spotifyTrackId = intent.getStringExtra(EXTRA_SPOTIFY_TRACK_ID)!!
        val adapter = SpotifyPlaylistsAdapter { playlist ->
            mViewModel.addTrackToPlaylist(spotifyTrackId, playlist.id)
        }
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = adapter
        mBinding.buttonRetry.setOnClickListener { mViewModel.onLoad() }

        mViewModel.state.observe(this) { state ->
            mBinding.progress.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            // The error panel stays hidden while loading, so a retry shows only the spinner; the
            // list is hidden whenever there is an error, even during loading.
            mBinding.containerError.visibility =
                if (state.isError && !state.isLoading) View.VISIBLE else View.GONE
            mBinding.recyclerView.visibility = if (state.isError) View.GONE else View.VISIBLE
            // Playlists are pushed on every state change, and the adapter redraws only when the
            // list is different.
            adapter.setPlaylists(state.playlists)
        }
        mViewModel.uiActions.observe(this) { action ->
            when (action) {
                AddToPlaylistViewModel.UiAction.GoBack -> finish()
                AddToPlaylistViewModel.UiAction.FinishWithSuccess -> {
                    Toast.makeText(this, R.string.spotify_track_added, Toast.LENGTH_SHORT).show()
                    // RESULT_OK is set only after a track has been added; finish through GoBack
                    // leaves the result at its default.
                    setResult(RESULT_OK)
                    finish()
                }
                AddToPlaylistViewModel.UiAction.ShowErrorAddingTrack ->
                    Toast.makeText(this, R.string.spotify_track_not_added, Toast.LENGTH_LONG).show()
            }
        }
        // Collecting starts here, before onLoad: the view model's commands are not replayed.
        lifecycleScope.launch {
            mViewModel.commands.collect { command ->
                when (command) {
                    AddToPlaylistViewModel.Command.StartSpotifyLogin -> startSpotifyLogin()
                }
            }
        }
        // Loading happens only on a fresh start; after recreation the retained view model still
        // holds its state, so a rotation does not fetch again.
        if (savedInstanceState == null) {
            mViewModel.onLoad()
        }
    }

    private fun startSpotifyLogin() {
        val request = AuthorizationRequest.Builder(getString(R.string.spotify_client_id),
            AuthorizationResponse.Type.TOKEN, getString(R.string.spotify_redirect_uri))
            .setScopes(resources.getStringArray(R.array.spotify_scopes))
            .build()
        // The answer arrives in onActivityResult under LoginActivity.REQUEST_CODE.
        AuthorizationClient.openLoginActivity(this, LoginActivity.REQUEST_CODE, request)
    }

    @Deprecated("The Spotify auth library answers through onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code is left to the super call above.
        if (requestCode != LoginActivity.REQUEST_CODE) {
            return
        }
        val response = AuthorizationClient.getResponse(resultCode, data)
        // TOKEN becomes Success with the access token and its lifetime, EMPTY becomes Cancelled,
        // and any other type is passed on as an Error carrying the library's error text.
        mViewModel.onLoginResult(when (response.type) {
            AuthorizationResponse.Type.TOKEN ->
                AuthenticationResult.Success(response.accessToken, response.expiresIn)
            AuthorizationResponse.Type.EMPTY -> AuthenticationResult.Cancelled
            else -> AuthenticationResult.Error(response.error)
        })
    }

    companion object {
        private const val EXTRA_SPOTIFY_TRACK_ID = "spotify_track_id"

        /**
         * Builds the intent carrying the track id that onCreate reads and requires.
         */
        fun createIntent(context: Context, spotifyTrackId: String): Intent =
            Intent(context, AddToPlaylistActivity::class.java)
                .putExtra(EXTRA_SPOTIFY_TRACK_ID, spotifyTrackId)
    }
}
