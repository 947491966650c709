package com.norbelix.features.spotify.api

/**
 * The paging fields of a Spotify Web API list reply; `next` is the address of the following page,
 * null on the last one.
 */
interface SpotifyApiPage<T> {
    val items: List<T>
    val offset: Int
    val total: Int
    val next: String?
}
