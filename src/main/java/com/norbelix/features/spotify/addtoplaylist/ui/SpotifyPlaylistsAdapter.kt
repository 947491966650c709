/*
 * Shows the playlists last passed to setPlaylists, one row per playlist with its name and track
 * count, and hands the tapped playlist to the callback given to the constructor.
 */
package com.norbelix.features.spotify.addtoplaylist.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norbelix.R
import com.norbelix.features.spotify.scan.model.SpotifyPlaylistMeta

/**
 * Rows of the user's playlists (name and track count); a tap chooses one.
 */
class SpotifyPlaylistsAdapter(
    private val onPlaylistClicked: (SpotifyPlaylistMeta) -> Unit
) : RecyclerView.Adapter<SpotifyPlaylistsAdapter.ViewHolder>() {

    private var mPlaylists: List<SpotifyPlaylistMeta> = listOf()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // The row layout must contain both ids; if either is missing, creating the holder throws
        // NullPointerException.
        val name: TextView = view.findViewById<TextView>(R.id.spotify_playlist_name)!!
        val trackCount: TextView = view.findViewById<TextView>(R.id.spotify_playlist_track_count)!!
    }

    fun setPlaylists(playlists: List<SpotifyPlaylistMeta>) {
        // The comparison is the list's structural equals, so passing an equal list again skips
        // notifyDataSetChanged and the full redraw it causes.
        if (playlists != mPlaylists) {
            mPlaylists = playlists
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = mPlaylists.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_spotify_playlist, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val playlist = mPlaylists[position]
        holder.name.text = playlist.name
        // The track count picks the locale's plural form of the text and also fills in the number
        // shown in it.
        holder.trackCount.text = holder.itemView.resources.getQuantityString(
            R.plurals.spotify_playlist_tracks, playlist.trackCount, playlist.trackCount)
        holder.itemView.setOnClickListener { onPlaylistClicked(playlist) }
    }
}
