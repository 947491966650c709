package com.norbelix.adapters;

import android.widget.BaseAdapter;

import com.norbelix.models.ApiResponse;
import com.norbelix.models.BaseApiModel;

/**
 * Rows of the pages of an API list, taken in as ApiResponse.merge says.
 */
public abstract class ApiResponseAdapter extends BaseAdapter {

    protected ApiResponse mApiResponse;

    /**
     * Takes a page into the rows as ApiResponse.merge says; null clears them.
     */
    public void swapApiResponse(ApiResponse response) {
        mApiResponse = response == null ? null : ApiResponse.merge(mApiResponse, response);
        notifyDataSetChanged();
    }

    /**
     * All rows so far, with the paging data of the last page.
     */
    public ApiResponse getApiResponse() {
        return mApiResponse;
    }

    @Override
    public int getCount() {
        return mApiResponse == null ? 0 : mApiResponse.mSampleList.size();
    }

    @Override
    public BaseApiModel getItem(int position) {
        return (BaseApiModel) mApiResponse.mSampleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }
}
