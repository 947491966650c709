/*
 * Event carrying a search query, returned unchanged by getQuery.
 */
package com.norbelix.events;

public class SearchEvent {
    private final String mQuery;

    public SearchEvent(String query) {
        mQuery = query;
    }

    public String getQuery() {
        return mQuery;
    }
}
