/*
 * Cursor rows of the library's artists: each row is mapped by Cupboard onto an Artist, then shown
 * as its name and a plural of mLibraryTracks. CursorAdapter owns cursor movement and calls newView
 * only for fresh views, bindView for every row shown.
 */
package com.norbelix.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.norbelix.R;
import com.norbelix.models.Artist;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Rows of the library's artists: the name and how many of the library's tracks are theirs.
 */
public class ArtistCursorAdapter extends CursorAdapter {

    public ArtistCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only inflates; all data is set in bindView, which also runs for recycled views.
        return LayoutInflater.from(context).inflate(R.layout.library_list_entry, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter has already moved the cursor to this row, so Cupboard maps the current
        // row's columns onto a new Artist.
        Artist artist = CupboardFactory.cupboard().withCursor(cursor).get(Artist.class);
        ((TextView) view.findViewById(R.id.tv_library_title)).setText(artist.mName);
        ((TextView) view.findViewById(R.id.tv_library_subtitle)).setText(context.getResources()
                .getQuantityString(R.plurals.library_artist_tracks, artist.mLibraryTracks,
                        artist.mLibraryTracks));
    }
}
