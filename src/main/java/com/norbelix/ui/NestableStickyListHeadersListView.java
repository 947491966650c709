package com.norbelix.ui;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A StickyListHeadersListView whose list takes part in nested scrolling, so it scrolls a
 * collapsing app bar around it.
 */
public class NestableStickyListHeadersListView extends StickyListHeadersListView {

    public NestableStickyListHeadersListView(Context context) {
        super(context);
        getWrappedList().setNestedScrollingEnabled(true);
    }

    public NestableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getWrappedList().setNestedScrollingEnabled(true);
    }

    public NestableStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getWrappedList().setNestedScrollingEnabled(true);
    }
}
