/*
 * Keeps one Spotify access token and its expiry moment in the app's shared preferences.
 * getAccessToken reads as null from that moment on, so a null check alone tells a caller whether a
 * new login is due.
 */
package com.norbelix.features.spotify.login.data

import com.pixplicity.easyprefs.library.Prefs

/**
 * Keeps the access token of the last Spotify login until it expires.
 */
class SpotifyTokenStorage {

    fun getAccessToken(): String? {
        val preferences = Prefs.getPreferences()
        // When no expiry was ever stored, the default 0 is already past, so the token reads as
        // null.
        if (System.currentTimeMillis() >= preferences.getLong(KEY_EXPIRES_AT, 0)) {
            return null
        }
        return preferences.getString(KEY_ACCESS_TOKEN, null)
    }

    fun setAccessToken(accessToken: String, expiresInSeconds: Int) {
        Prefs.getPreferences().edit()
            .putString(KEY_ACCESS_TOKEN, accessToken)
            .putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + expiresInSeconds * 1000L)
            .apply()
    }

    private companion object {
        const val KEY_ACCESS_TOKEN = "spotify_access_token"
        const val KEY_EXPIRES_AT = "spotify_access_token_expires_at"
    }
}
