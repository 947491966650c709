package com.norbelix.features.library.model

/**
 * A library item paired with the number of tracks it contains.
 */
data class TrackGroup<T>(
    val item: T,
    val trackCount: Int,
)
