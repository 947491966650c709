/*
 * Runs ACRCloud recognition and hands each result on. The constructor makes this object the
 * config's listener, startListening initialises the client on first use and starts one
 * recognition, and the client later calls onResult. onResult parses the JSON into the first usable
 * ACRCloudMusic, stores it in NorbeLixApplication's static fields and starts UserService with
 * title, first artist and ACR id as extras, or with none. mListening is the shared state, and
 * every change of it reaches the optional listener.
 */
package com.norbelix.acrcloudlibrary;

import android.content.Intent;
import android.text.TextUtils;

import com.acrcloud.rec.ACRCloudClient;
import com.acrcloud.rec.ACRCloudConfig;
import com.acrcloud.rec.IACRCloudListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norbelix.NorbeLixApplication;
import com.norbelix.di.AppScope;
import com.norbelix.services.UserService;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Listens through ACRCloud and hands what it recognised to the track match: UserService answers
 * with the local broadcast 100 (match) or 101 (none), also when nothing was recognised.
 */
@AppScope
public class ACRCloudListenManager implements IACRCloudListener {

    /**
     * Told when listening starts and ends.
     */
    public interface OnListeningChangedListener {
        void onListeningChanged(boolean listening);
    }

    private final ACRCloudConfig mConfig;
    private final ACRCloudClient mClient;
    private final Gson mGson;

    private boolean mInitialised;
    private boolean mListening;
    private OnListeningChangedListener mOnListeningChangedListener;

    @Inject
    public ACRCloudListenManager(ACRCloudConfig config, ACRCloudClient client, Gson gson) {
        mConfig = config;
        mClient = client;
        mGson = gson;
        // Set before any initWithConfig call, so the client reports its results to onResult.
        mConfig.acrcloudListener = this;
    }

    public void setOnListeningChangedListener(OnListeningChangedListener listener) {
        mOnListeningChangedListener = listener;
    }

    public boolean isListening() {
        return mListening;
    }

    /**
     * Starts one recognition, unless one is under way.
     *
     * @return false when the recogniser could not start
     */
    public boolean startListening() {
        // A second start while one runs reports success without starting another recognition.
        if (mListening) {
            return true;
        }
        // Initialisation is tried lazily, and again on each start until it succeeds.
        if (!mInitialised) {
            mInitialised = mClient.initWithConfig(mConfig);
        }
        // On failure mListening stays false and the listener is not told.
        if (!mInitialised || !mClient.startRecognize()) {
            Timber.w("ACRCloud could not start listening");
            return false;
        }
        setListening(true);
        return true;
    }

    public void cancel() {
        if (mListening) {
            mClient.cancel();
            setListening(false);
        }
    }

    @Override
    public void onResult(String result) {
        // Cleared before anything else, so startListening works again as soon as a result arrives.
        setListening(false);
        ACRCloudMusic music = music(result);
        // An earlier catalogue match is dropped; the stored ACRCloud music is null when nothing
        // usable was recognised.
        NorbeLixApplication.mIdentifiedTrack = null;
        NorbeLixApplication.mIdentifiedACRCloudTrack = music;

        Intent intent = new Intent(mConfig.context, UserService.class)
                .setAction(UserService.ACTION_SEARCH_ACRCLOUD_SCAN_RESULTS);
        // Without music the intent carries no extras; get(0) cannot fail here because music()
        // rejected an empty artist list.
        if (music != null) {
            intent.putExtra("acrCloudResultTitle", music.title)
                    .putExtra("acrCloudResultArtist", music.artists.get(0).name)
                    .putExtra("acrCloudResultACRID", music.acrid);
        }
        mConfig.context.startService(intent);
    }

    private void setListening(boolean listening) {
        mListening = listening;
        if (mOnListeningChangedListener != null) {
            mOnListeningChangedListener.onListeningChanged(listening);
        }
    }

    /**
     * The first piece of music of a successful result that has a title and an artist, else null.
     */
    private ACRCloudMusic music(String result) {
        try {
            Result parsed = mGson.fromJson(result, Result.class);
            // Status code 0 marks success; any other code, or missing metadata or music, logs the
            // status message and gives null.
            if (parsed == null || parsed.status == null || parsed.status.code != 0
                    || parsed.metadata == null || parsed.metadata.music == null || parsed.metadata.music.isEmpty()) {
                Timber.i("ACRCloud: %s", parsed == null || parsed.status == null ? "no status" : parsed.status.msg);
                return null;
            }
            ACRCloudMusic music = parsed.metadata.music.get(0);
            // Only the first entry is checked: if it lacks a title or a named first artist, null
            // is returned even when later entries have both.
            if (TextUtils.isEmpty(music.title) || music.artists == null || music.artists.isEmpty()
                    || TextUtils.isEmpty(music.artists.get(0).name)) {
                return null;
            }
            return music;
        } catch (JsonParseException e) {
            Timber.e(e, "unreadable ACRCloud result");
            return null;
        }
    }

    /**
     * ACRCloud's result JSON, the parts read here.
     */
    private static class Result {
        Status status;
        Metadata metadata;
    }

    private static class Status {
        int code;
        String msg;
    }

    private static class Metadata {
        List<ACRCloudMusic> music;
    }
}
