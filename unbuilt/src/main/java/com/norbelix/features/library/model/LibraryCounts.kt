package com.norbelix.features.library.model

/**
 * Item counts for the library's tracks, albums, playlists and artists.
 */
data class LibraryCounts(
    val tracks: Int,
    val albums: Int,
    val playlists: Int,
    val artists: Int,
) {
    companion object {
        /**
         * Shared all-zero instance; equals any LibraryCounts whose four counts are zero.
         */
        val EMPTY: LibraryCounts = LibraryCounts(0, 0, 0, 0)
    }
}
