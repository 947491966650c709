package com.norbelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbelix.R;
import com.norbelix.events.RatingEvent;
import com.norbelix.models.Artist;
import com.norbelix.models.Track;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The artists or tracks found for a query, page after page, under one header that tells the
 * query and whether the search is still running.
 */
public class SearchAdapter extends ApiResponseAdapter implements StickyListHeadersAdapter {

    private final Context mContext;

    private final boolean mIsArtist;

    private String mQuery;

    private boolean mSearching;

    public SearchAdapter(Context context, boolean isArtist) {
        mContext = context;
        mIsArtist = isArtist;
    }

    /**
     * The header reads "searching" until changeHeaderText().
     */
    public void setSearchingHeader() {
        mSearching = true;
        notifyDataSetChanged();
    }

    public void setQuery(String query) {
        mQuery = query;
        notifyDataSetChanged();
    }

    /**
     * The header names what was found instead of "searching".
     */
    public void changeHeaderText() {
        mSearching = false;
        notifyDataSetChanged();
    }

    /**
     * Search rows are artists and tracks, which carry no rating, so a vote changes none of them.
     */
    public void updateRating(RatingEvent event) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_search, parent, false);
        }
        TextView title = view.findViewById(R.id.tv_search_title);
        TextView subtitle = view.findViewById(R.id.tv_search_subtitle);
        if (mIsArtist) {
            title.setText(((Artist) getItem(position)).mName);
            subtitle.setVisibility(View.GONE);
        } else {
            Track track = (Track) getItem(position);
            title.setText(track.mTrackName);
            subtitle.setText(track.mArtistName);
            subtitle.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) convertView;
        if (header == null) {
            header = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_header_search, parent, false);
        }
        if (mSearching) {
            header.setText(mContext.getString(R.string.search_header_searching, mQuery));
        } else {
            header.setText(mContext.getString(mIsArtist ? R.string.search_header_artists
                    : R.string.search_header_tracks, mQuery, mApiResponse.mMeta.mTotalCount));
        }
        return header;
    }

    /**
     * All rows share the one header.
     */
    @Override
    public long getHeaderId(int position) {
        return 0;
    }
}
