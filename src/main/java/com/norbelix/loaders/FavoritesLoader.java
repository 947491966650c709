/*
 * Reads the favourite samples from the provider off the main thread, joins each one with its
 * stored tracks and caches the result. While the loader is registered, a ForceLoadContentObserver
 * on the sample URI turns each reported change into a reload, or into a pending change while
 * stopped. onReset removes the observer.
 */
package com.norbelix.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.norbelix.models.ApiResponse;
import com.norbelix.models.Sample;
import com.norbelix.models.Track;

import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * Loads the logged-in user's favourite samples from the provider, where UserService keeps them
 * (the whole list after a login or sync, each one added or removed since). It loads again when
 * the stored samples change.
 */
public class FavoritesLoader extends AsyncTaskLoader<ApiResponse> {

    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
    private ApiResponse mData;
    private boolean mObserving;

    public FavoritesLoader(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ApiResponse loadInBackground() {
        Context context = getContext();
        List<Sample> samples = cupboard().withContext(context).query(Sample.SAMPLE_URI, Sample.class)
                .withSelection("is_favorite = ?", "1").list();
        ApiResponse response = new ApiResponse();
        for (Sample sample : samples) {
            // Cupboard reads a stored track reference back as an empty track with just its id.
            sample.mSource = storedTrack(context, sample.mSource);
            sample.mDestination = storedTrack(context, sample.mDestination);
            // A sample is listed only when both of its tracks are found in the provider. A missing
            // track row leaves null, and the sample is dropped.
            if (sample.mSource != null && sample.mDestination != null) {
                response.mSampleList.add(sample);
            }
        }
        return response;
    }

    private static Track storedTrack(Context context, Track reference) {
        // A sample without a track reference keeps null here, so the check above drops it.
        if (reference == null) {
            return null;
        }
        return cupboard().withContext(context).query(Track.TRACK_URI, Track.class)
                .withSelection("_id = ?", String.valueOf(reference.getId())).get();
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
        if (!mObserving) {
            // mObserving stops a second registration on later starts. The true flag also takes
            // changes reported for URIs below SAMPLE_URI.
            getContext().getContentResolver().registerContentObserver(Sample.SAMPLE_URI, true, mObserver);
            mObserving = true;
        }
        // A change that arrived while the loader was stopped is consumed here and forces a new
        // load instead of handing back the cached list.
        if (mData != null && !takeContentChanged()) {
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
        // Reset drops the observer so changes no longer start loads. It also clears the flag so a
        // later start registers the observer again.
        if (mObserving) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserving = false;
        }
    }
}
