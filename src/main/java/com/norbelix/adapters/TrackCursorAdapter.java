/*
 * Backs a list with a Cursor. CursorAdapter calls newView only when there is no row view to
 * recycle, and calls bindView with the cursor already moved to the row being shown.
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
import com.norbelix.models.Track;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Rows of the library's tracks: the title and the artist.
 */
public class TrackCursorAdapter extends CursorAdapter {

    public TrackCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.library_list_entry, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Cupboard reads the current cursor row into a new Track by matching column names to
        // fields, so the cursor's query must include the columns behind mTrackName and
        // mArtistName.
        Track track = CupboardFactory.cupboard().withCursor(cursor).get(Track.class);
        ((TextView) view.findViewById(R.id.tv_library_title)).setText(track.mTrackName);
        ((TextView) view.findViewById(R.id.tv_library_subtitle)).setText(track.mArtistName);
    }
}
