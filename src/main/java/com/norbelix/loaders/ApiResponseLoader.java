package com.norbelix.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import retrofit.RetrofitError;

/**
 * Loads an API response (a page of a list, or one object) off the main thread. A failed load
 * delivers null and keeps the error for getError().
 */
public abstract class ApiResponseLoader<D> extends AsyncTaskLoader<D> {

    private D mData;
    private RetrofitError mError;

    public ApiResponseLoader(Context context) {
        super(context);
    }

    /**
     * The blocking API call of this loader.
     */
    protected abstract D callApi();

    @Override
    public D loadInBackground() {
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
    public void deliverResult(D data) {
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
