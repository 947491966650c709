package com.norbelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbelix.R;
import com.norbelix.enums.FilterMode;
import com.norbelix.enums.SortMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The rows of the sort drawer: the five SortModes (positions 0-4) under one header, then the four
 * FilterModes (positions 5-8) under another. A row's id is its position, which the drawer reads
 * back from the checked ids.
 */
public class SortListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context mContext;

    public SortListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return SortMode.values().length + FilterMode.values().length;
    }

    /**
     * A SortMode for positions 0-4, a FilterMode for 5-8.
     */
    @Override
    public Object getItem(int position) {
        int sortModeCount = SortMode.values().length;
        return position < sortModeCount ? SortMode.values()[position] : FilterMode.values()[position - sortModeCount];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_item_sort, parent, false);
        }
        Object item = getItem(position);
        row.setText(item instanceof SortMode ? ((SortMode) item).getLabel() : ((FilterMode) item).getLabel());
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) convertView;
        if (header == null) {
            header = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_header_sort, parent, false);
        }
        header.setText(getHeaderId(position) == 0 ? R.string.sort_header : R.string.filter_header);
        return header;
    }

    /**
     * 0 for the sort rows, 1 for the filter rows.
     */
    @Override
    public long getHeaderId(int position) {
        return position < SortMode.values().length ? 0 : 1;
    }
}
