package com.norbelix.interfaces;

import com.norbelix.enums.TrackType;

/**
 * A pager page that wants to know when the pager has come to rest on it.
 */
public interface OnFragmentVisibilityListener {

    void onVisibilityTransitionFinished();

    /**
     * The host of the pages: it keeps one listener per page and tells it when its page shows.
     */
    interface ContainerView {
        /**
         * @param listener null removes the listener of that page
         */
        void setOnFragmentVisibilityListener(OnFragmentVisibilityListener listener, TrackType trackType);
    }
}
