/*
 * Shows one page of the local music library as a ListView fed by a CursorLoader over the content
 * provider; a boolean argument chooses artists or tracks. The loader restarts on every resume, so
 * rows written by a library scan appear when the screen returns. Each finished load either swaps
 * the cursor in and updates the matching tab count through the parent LibraryPagerAdapter, or
 * tells the parent fragment to show the scanner when nothing matched. Tapping a row maps the
 * cursor row to a model with Cupboard and opens the artist or track screen.
 */
package com.norbelix.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.norbelix.R;
import com.norbelix.activities.ArtistActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.adapters.ArtistCursorAdapter;
import com.norbelix.adapters.LibraryPagerAdapter;
import com.norbelix.adapters.TrackCursorAdapter;
import com.norbelix.models.Artist;
import com.norbelix.models.Track;

import nl.qbusict.cupboard.CupboardFactory;

public class LibraryListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key for the artists-versus-tracks flag, read back in onCreate.
     */
    public static final String ARGUMENT_IS_ARTIST = "is_artist";

    /**
     * True for the artist list, false for the track list; fixed at creation, it picks the query,
     * adapter, loader id and click target.
     */
    private boolean mIsArtists;
    private CursorAdapter mAdapter;
    /**
     * Pager adapter that owns this page; set through setParentAdapter and used for tab titles and
     * to reach the parent fragment.
     */
    private LibraryPagerAdapter mParentAdapter;

    public static LibraryListFragment newInstance(boolean isArtists) {
        LibraryListFragment frag = new LibraryListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGUMENT_IS_ARTIST, isArtists);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsArtists = getArguments().getBoolean(ARGUMENT_IS_ARTIST);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Artists appear only with num_of_tracks above zero and tracks only with is_library equal
        // to 1; the library scan in MyLibraryFragment writes both columns, so these filters decide
        // what the lists show.
        if (mIsArtists) {
            return new CursorLoader(getActivity(), Artist.ARTIST_URI, null, "num_of_tracks > 0", new String[] {}, "artist_name ASC");
        } else {
            return new CursorLoader(getActivity(), Track.TRACK_URI, null, "is_library=1", new String[] {}, "full_artist_name ASC");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ListView view = new ListView(getActivity());

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Cursor cursor = mAdapter.getCursor();
                // The adapter's cursor is moved to the tapped row so Cupboard reads that row's
                // columns into the model.
                cursor.moveToPosition(position);
                if (mIsArtists) {
                    Artist artist = CupboardFactory.cupboard().withCursor(cursor).get(Artist.class);
                    Intent artistUserLibraryIntent = new Intent(getActivity(), ArtistActivity.class);
                    Bundle bundle = new Bundle();
                    // The artist screen receives both the row id and the parceled artist.
                    bundle.putLong("artist_id", artist.getId());
                    bundle.putParcelable("artist_data", artist);
                    artistUserLibraryIntent.putExtras(bundle);
                    getActivity().startActivity(artistUserLibraryIntent);
                } else {
                    Track track = CupboardFactory.cupboard().withCursor(cursor).get(Track.class);
                    Intent trackUserLibraryIntent = new Intent(getActivity(), TrackActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("track_data", track);
                    trackUserLibraryIntent.putExtras(bundle);
                    getActivity().startActivity(trackUserLibraryIntent);
                }
            }
        });

        if (mIsArtists) {
            // The adapter starts without a cursor; onLoadFinished supplies one.
            mAdapter = new ArtistCursorAdapter(getActivity(), null, 0);
        } else {
            mAdapter = new TrackCursorAdapter(getActivity(), null, 0);
        }
        view.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty result, or a fragment no longer added, switches the parent back to the
        // scanner panel instead of showing an empty list.
        if (data == null || data.getCount() <= 0 || !isAdded()) {
            mParentAdapter.getParentFrag().showLibrary(false);
        } else {
            mAdapter.swapCursor(data);
            if (mParentAdapter != null) {
                if (mIsArtists) {
                    mParentAdapter.setArtistTitle(data.getCount());
                } else {
                    mParentAdapter.setTrackTitle(data.getCount());
                }
                // The pager refresh is posted onto the tab strip's message queue, so it runs after
                // this callback returns and picks up the new title count.
                mParentAdapter.getParentFrag().mTabs.post(() -> mParentAdapter.notifyDataSetChanged());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor from the adapter when the loader releases it, so the list stops
        // reading from it.
        if (mAdapter != null) {
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader discards any earlier load, so every resume queries again; each list uses
        // its own loader id.
        if (mIsArtists) {
            getActivity().getSupportLoaderManager().restartLoader(R.id.artist_library_loader, null, this);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(R.id.track_library_loader, null, this);
        }

    }

    public void setParentAdapter(LibraryPagerAdapter parent) {
        mParentAdapter = parent;
    }
}
