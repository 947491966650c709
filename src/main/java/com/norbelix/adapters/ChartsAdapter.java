/*
 * Shows a fixed list of charts, each with a title, a subtitle and a thumbnail, under sticky
 * headers. A chart's mId is compared with resource ids to choose its group: the three artist
 * charts, the hall of fame for tracks, and any other chart for samples. getHeaderView reads that
 * group from getHeaderId, so the text and the grouping cannot disagree. The sticky list draws a
 * new header wherever adjacent rows' header ids differ, so charts of one group need to sit
 * together in the list to share a header.
 */
package com.norbelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.objects.ChartsObject;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The charts with their thumbnails, under a header for what they list: samples, artists or tracks.
 */
public class ChartsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * These are the header ids from getHeaderId and also the labels switched on in getHeaderView.
     */
    private static final int HEADER_SAMPLES = 0;
    private static final int HEADER_ARTISTS = 1;
    private static final int HEADER_TRACKS = 2;

    private final Context mContext;
    /**
     * The list is stored as given, not copied, so getCount and getItem read it as it is now.
     */
    private final ArrayList<ChartsObject> mCharts;

    public ChartsAdapter(Context context, ArrayList<ChartsObject> charts) {
        mContext = context;
        mCharts = charts;
    }

    @Override
    public int getCount() {
        return mCharts.size();
    }

    @Override
    public ChartsObject getItem(int position) {
        return mCharts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the chart's mId, the same resource id getHeaderId compares against.
        return getItem(position).mId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_chart, parent, false);
        }
        ChartsObject chart = getItem(position);
        ((TextView) view.findViewById(R.id.tv_chart_title)).setText(chart.mTitle);
        ((TextView) view.findViewById(R.id.tv_chart_subtitle)).setText(chart.mSubTitle);
        // Picasso's into() replaces any earlier request for this ImageView, so a recycled row does
        // not end up with the previous chart's thumbnail.
        NorbeLixApplication.getPicasso().load(chart.mUrl)
                .placeholder(R.drawable.placeholder_track)
                .error(R.drawable.placeholder_track)
                .into((ImageView) view.findViewById(R.id.iv_chart_image));
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) convertView;
        if (header == null) {
            header = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_header_chart, parent, false);
        }
        // Header ids are 0 to 2, so the int cast loses nothing; HEADER_SAMPLES and any other value
        // fall to the default samples text.
        switch ((int) getHeaderId(position)) {
            case HEADER_ARTISTS:
                header.setText(R.string.chart_header_artists);
                break;
            case HEADER_TRACKS:
                header.setText(R.string.chart_header_tracks);
                break;
            default:
                header.setText(R.string.chart_header_samples);
        }
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        int id = getItem(position).mId;
        // E.g. a chart with id R.id.connected_artist gets HEADER_ARTISTS, so its header reads
        // chart_header_artists.
        if (id == R.id.hot_artist || id == R.id.influential_artist || id == R.id.connected_artist) {
            return HEADER_ARTISTS;
        }
        // Only the hall of fame lists tracks; every chart not matched above falls through to
        // samples.
        if (id == R.id.hall_of_fame) {
            return HEADER_TRACKS;
        }
        return HEADER_SAMPLES;
    }
}
