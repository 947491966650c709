/*
 * Fetches one page of twenty search results for a query. SearchType.ARTIST uses the artist search,
 * and any other type uses the track search.
 */
package com.norbelix.loaders;

import android.content.Context;

import com.norbelix.NorbeLixApplication;
import com.norbelix.enums.SearchType;
import com.norbelix.models.ApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of artists or tracks matching a query.
 */
public class SearchLoader extends ApiResponseLoader<ApiResponse> {

    private static final int PAGE_SIZE = 20;

    private final SearchType mSearchType;
    private final int mOffset;
    private final String mQuery;

    public SearchLoader(Context context, SearchType searchType, int offset, String query) {
        super(context);
        mSearchType = searchType;
        mOffset = offset;
        mQuery = query;
    }

    @Override
    protected void onStartLoading() {
        // Before the first query there is nothing to search for, so nothing is delivered.
        if (mQuery != null) {
            // With a null query nothing is loaded or delivered, so a listener sees no result until
            // a loader with a query starts.
            super.onStartLoading();
        }
    }

    @Override
    protected ApiResponse callApi() {
        Map<String, String> options = new HashMap<>();
        // The query goes as q. Offset 20 with limit 20 asks for results 21 to 40.
        options.put("q", mQuery);
        options.put("offset", String.valueOf(mOffset));
        options.put("limit", String.valueOf(PAGE_SIZE));
        if (mSearchType == SearchType.ARTIST) {
            return NorbeLixApplication.getSSLRestAdapter().searchArtists(options);
        }
        return NorbeLixApplication.getSSLRestAdapter().searchTrack(options);
    }
}
