package com.norbelix.features.spotify.login.model

/**
 * What the Spotify login screen handed back.
 */
sealed class AuthenticationResult {
    data class Success(val accessToken: String, val expiresInSeconds: Int) : AuthenticationResult()
    object Cancelled : AuthenticationResult()
    data class Error(val message: String?) : AuthenticationResult()
}
