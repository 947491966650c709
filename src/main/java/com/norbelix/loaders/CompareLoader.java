package com.norbelix.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.norbelix.NorbeLixApplication;
import com.norbelix.models.Sample;

import retrofit.RetrofitError;

/**
 * Loads a sample with both its tracks from /sample/{id}/. The id comes from the "sample_data"
 * sample in the arguments, else from their "sample_id". A failed load delivers null and keeps
 * the error for getError().
 */
public class CompareLoader extends AsyncTaskLoader<Sample> {

    private final long mSampleId;
    private Sample mData;
    private RetrofitError mError;

    public CompareLoader(Context context, Bundle args) {
        super(context);
        Sample sample = args == null ? null : args.getParcelable("sample_data");
        if (sample != null) {
            mSampleId = sample.getId();
        } else {
            mSampleId = args == null ? 0 : args.getLong("sample_id");
        }
    }

    @Override
    public Sample loadInBackground() {
        try {
            mError = null;
            return NorbeLixApplication.getSSLRestAdapter().getCompareInfo(mSampleId);
        } catch (RetrofitError error) {
            mError = error;
            return null;
        }
    }

    public RetrofitError getError() {
        return mError;
    }

    @Override
    public void deliverResult(Sample data) {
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
