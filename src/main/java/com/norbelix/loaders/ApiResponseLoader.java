package com.norbelix.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.norbelix.models.ApiResponse;

import retrofit.RetrofitError;

/**
 * Loads one page from the API off the main thread. A failed load delivers null and keeps the
 * error for getError().
 */
public abstract class ApiResponseLoader extends AsyncTaskLoader<ApiResponse> {

    private ApiResponse mData;
    private RetrofitError mError;

    public ApiResponseLoader(Context context) {
        super(context);
    }

    /**
     * The blocking API call of this loader.
     */
    protected abstract ApiResponse callApi();

    @Override
    public ApiResponse loadInBackground() {
        try {
            mError = null;
            return callApi();
        } catch (RetrofitError error) {
            mError = error;
            return null;
        }
    }

    public RetrofitError getError() {
        return mError;
    }

    @Override
    public void deliverResult(ApiResponse data) {
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mData = null;
    }
}
