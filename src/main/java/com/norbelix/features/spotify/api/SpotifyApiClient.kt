package com.norbelix.features.spotify.api

import com.norbelix.features.spotify.login.data.SpotifyTokenStorage
import com.norbelix.utils.Constants
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Calls the Spotify Web API at [Constants.SPOTIFY_API_BASE] with the access token of the last
 * Spotify login. A reply other than 2xx throws an IOException.
 */
class SpotifyApiClient(private val tokenStorage: SpotifyTokenStorage) {

    val json = Json { ignoreUnknownKeys = true }

    /**
     * [pathOrUrl] is a path under the API base, or a full address such as a page's `next`.
     */
    suspend fun get(pathOrUrl: String): String = request("GET", pathOrUrl, null)

    suspend fun post(path: String, body: String): String = request("POST", path, body)

    private suspend fun request(method: String, pathOrUrl: String, body: String?): String =
        withContext(Dispatchers.IO) {
            val token = tokenStorage.getAccessToken() ?: throw IOException("Not logged in to Spotify")
            val url = if (pathOrUrl.startsWith("http")) pathOrUrl else Constants.SPOTIFY_API_BASE + pathOrUrl
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                connection.setRequestProperty("Authorization", "Bearer $token")
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                val code = connection.responseCode
                if (code !in 200..299) {
                    throw IOException("HTTP $code from $method $url")
                }
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        }
}
