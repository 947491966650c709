package com.norbelix.fragments;

import android.view.View;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Base of the paged list fragments: the list and the footer spinner shown while the next page
 * loads.
 */
public class BaseListFragment extends BaseFragment {

    protected StickyListHeadersListView mListView;

    protected View mFooterView;

    /**
     * Takes the footer spinner off the list once no further page exists.
     */
    public void removeFooterView() {
        mListView.removeFooterView(mFooterView);
    }
}
