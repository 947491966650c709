package com.norbelix.loaders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norbelix.interfaces.OnLibraryScannedListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Reads the device's music from the MediaStore on a background thread and writes it to a file,
 * UTF-8 text with one line per track: the artist name, a TAB, the track title. The scan starts as
 * soon as the retriever is made; the listener hears the outcome on the main thread.
 */
public class MusicRetriever {

    /**
     * The MediaStore could not be read (no permission, no storage).
     */
    public static final int ERROR_QUERY = 1;
    /**
     * The library file could not be written.
     */
    public static final int ERROR_WRITE = 2;

    static final String FILE_NAME = "library_sync.txt";

    private static final String[] PROJECTION = {
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE };

    private final ContentResolver mResolver;
    private final File mFile;
    private final OnLibraryScannedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MusicRetriever(Context context, OnLibraryScannedListener listener) {
        mResolver = context.getContentResolver();
        mFile = new File(context.getCacheDir(), FILE_NAME);
        mListener = listener;
        new Thread(this::scan, "MusicRetriever").start();
    }

    private void scan() {
        Cursor cursor;
        try {
            cursor = mResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[] { "0" },
                    MediaStore.Audio.Media.ARTIST + " ASC");
        } catch (RuntimeException e) {
            Timber.e(e, "Reading the music failed");
            cursor = null;
        }
        if (cursor == null) {
            mHandler.post(() -> mListener.onScanningFailed(ERROR_QUERY));
            return;
        }

        int lines = 0;
        try (Writer out = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(mFile), StandardCharsets.UTF_8))) {
            int total = cursor.getCount();
            int lastProgress = 0;
            while (cursor.moveToNext()) {
                String artist = clean(cursor.getString(0));
                String title = clean(cursor.getString(1));
                // A track without both names can never be matched.
                if (!TextUtils.isEmpty(artist) && !MediaStore.UNKNOWN_STRING.equals(artist)
                        && !TextUtils.isEmpty(title)) {
                    out.write(artist + "\t" + title + "\n");
                    lines++;
                }
                // The scan takes 1..49; the fragment shows the upload from 50 on.
                int progress = 1 + 48 * (cursor.getPosition() + 1) / total;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    mHandler.post(() -> mListener.onScanningProgress(progress));
                }
            }
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Writing the library failed");
            mHandler.post(() -> mListener.onScanningFailed(ERROR_WRITE));
            return;
        } finally {
            cursor.close();
        }

        File result = lines > 0 ? mFile : null;
        mHandler.post(() -> mListener.onScanningFinished(result));
    }

    /**
     * Tabs and line breaks inside a name would break the line format, so they become spaces.
     */
    private static String clean(String name) {
        return name == null ? null : name.replaceAll("[\\t\\r\\n]+", " ").trim();
    }
}
