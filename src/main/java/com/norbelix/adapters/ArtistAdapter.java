/*
 * Binds artists from an ApiResponse into rows with a name, a track count and an image, all under
 * one sticky header. Unlike the base adapter, each swap replaces the rows instead of merging
 * pages, so the list shows only the last response. A title set through setTitle replaces the count
 * that the header shows otherwise.
 */
package com.norbelix.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Artist;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows of artists (producers, remixers, aliases, groups or members) from an API list, under one
 * header: the title given, else the number of artists.
 */
public class ArtistAdapter extends ApiResponseAdapter implements StickyListHeadersAdapter {

    private final Context mContext;
    /**
     * When null, the header shows the artist_count plural for getCount(); any non-null title, even
     * an empty one, replaces it.
     */
    private String mTitle;

    public ArtistAdapter(Context context) {
        mContext = context;
    }

    /**
     * The rows are the response's alone; a null response empties the list.
     */
    @Override
    public void swapApiResponse(ApiResponse apiResponse) {
        // No ApiResponse.merge here, so a later response does not append to earlier rows.
        mApiResponse = apiResponse;
        notifyDataSetChanged();
    }

    public void setTitle(String title) {
        mTitle = title;
        // Notifying makes the list redraw the header with the new title.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is rebound completely below, so none of its old artist's text or image
        // visibility carries over.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.list_item_artist, parent, false);
        }
        Artist artist = (Artist) getItem(position);
        ((TextView) row.findViewById(R.id.tv_artist_name)).setText(artist.mName);
        TextView tracks = row.findViewById(R.id.tv_artist_tracks);
        // The count both chooses the plural form and fills the format, e.g. mTrackCount 4 picks
        // the "other" form in English with 4 as its argument.
        tracks.setText(mContext.getResources().getQuantityString(R.plurals.artist_tracks,
                artist.mTrackCount, artist.mTrackCount));
        // A count of zero or less hides the line instead of showing a zero-track text.
        tracks.setVisibility(artist.mTrackCount > 0 ? View.VISIBLE : View.GONE);
        ImageView image = row.findViewById(R.id.iv_artist_image);
        // The placeholder is set directly only when both image fields are empty; otherwise Picasso
        // loads getImageUrl(), showing the placeholder while loading and on error.
        if (TextUtils.isEmpty(artist.mImageUrl) && TextUtils.isEmpty(artist.mImageUrl_L)) {
            image.setImageResource(R.drawable.placeholder_artist);
        } else {
            NorbeLixApplication.getPicasso().load(artist.getImageUrl())
                    .placeholder(R.drawable.placeholder_artist)
                    .error(R.drawable.placeholder_artist)
                    .into(image);
        }
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) convertView;
        if (header == null) {
            header = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_header_artist, parent, false);
        }
        // getCount() counts all rows, so with 12 artists the header shows the artist_count plural
        // for 12.
        header.setText(mTitle != null ? mTitle : mContext.getResources()
                .getQuantityString(R.plurals.artist_count, getCount(), getCount()));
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
