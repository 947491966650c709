package com.norbelix.features.spotify.addtoplaylist.ui

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Shell so that the screens opening it compile; its job fills it in.
 */
class AddToPlaylistActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context, spotifyTrackId: String): Intent =
            Intent(context, AddToPlaylistActivity::class.java)
    }
}
