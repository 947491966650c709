/*
 * Decides whether the app may use Spotify, answering with one Result type. Both entry points first
 * require the track identification subscription. execute then reports Success when an unexpired
 * token is stored, and NeedsLogin otherwise. On NeedsLogin the caller shows the login and passes
 * its outcome to processLoginResult, which stores a successful token and maps cancel and error to
 * their Result cases.
 */
package com.norbelix.features.spotify.login.usecase

import com.norbelix.NorbeLixApplication
import com.norbelix.features.spotify.login.data.SpotifyTokenStorage
import com.norbelix.features.spotify.login.model.AuthenticationResult

/**
 * Connects to Spotify for users with the track identification subscription: a stored access token
 * connects at once, otherwise a login is needed, whose result is stored here.
 */
class ConnectSpotifyUseCase(private val tokenStorage: SpotifyTokenStorage) {

    sealed class Result {
        object Success : Result()
        object NeedsLogin : Result()
        object Cancelled : Result()
        sealed class Failure : Result() {
            object TrackIdNotSubscribed : Failure()
            data class LoginError(val message: String?) : Failure()
        }
    }

    suspend fun execute(): Result {
        if (!NorbeLixApplication.isTrackIdEnabled()) {
            return Result.Failure.TrackIdNotSubscribed
        }
        return if (tokenStorage.getAccessToken() != null) Result.Success else Result.NeedsLogin
    }

    suspend fun processLoginResult(result: AuthenticationResult): Result {
        // Without the subscription, even a successful login is not stored.
        if (!NorbeLixApplication.isTrackIdEnabled()) {
            return Result.Failure.TrackIdNotSubscribed
        }
        return when (result) {
            is AuthenticationResult.Success -> {
                // Once stored, the token makes later execute calls answer Success until it
                // expires.
                tokenStorage.setAccessToken(result.accessToken, result.expiresInSeconds)
                Result.Success
            }
            AuthenticationResult.Cancelled -> Result.Cancelled
            is AuthenticationResult.Error -> Result.Failure.LoginError(result.message)
        }
    }
}
