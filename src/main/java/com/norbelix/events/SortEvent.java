package com.norbelix.events;

import com.norbelix.enums.FilterMode;
import com.norbelix.enums.SortMode;

/**
 * The order and filter chosen in the sort drawer for an artist's tracks.
 */
public class SortEvent {
    private final SortMode mSortBy;
    private final FilterMode mFilterBy;

    public SortEvent(SortMode sortBy, FilterMode filterBy) {
        mSortBy = sortBy;
        mFilterBy = filterBy;
    }

    public SortMode getSortBy() {
        return mSortBy;
    }

    public FilterMode getFilterBy() {
        return mFilterBy;
    }
}
