/*
 * Stand-in for the ACRCloud SDK (com.acrcloud.rec), which needs a device microphone and the
 * ACRCloud recognition server and is not served here: a plain stand-in with only the members the
 * app calls. Nothing is recorded and no server is asked: what it "hears" is the system property
 * "norbelix.acrcloud.hears" ("Title|Artist", read at each recognition). Without it nothing is
 * heard and the result is ACRCloud's "No result" (code 1001).
 */
package com.acrcloud.rec;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ACRCloudClient {

    public static final String HEARS = "norbelix.acrcloud.hears";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ACRCloudConfig mConfig;
    private Runnable mRecognition;

    public boolean initWithConfig(ACRCloudConfig config) {
        if (config == null || config.context == null || config.host == null || config.acrcloudListener == null) {
            return false;
        }
        mConfig = config;
        return true;
    }

    /**
     * Starts one recognition; its result reaches the listener on the main thread. False when not
     * initialised or already recognising.
     */
    public boolean startRecognize() {
        if (mConfig == null || mRecognition != null) {
            return false;
        }
        IACRCloudListener listener = mConfig.acrcloudListener;
        mRecognition = () -> {
            mRecognition = null;
            listener.onResult(result(System.getProperty(HEARS)));
        };
        mHandler.post(mRecognition);
        return true;
    }

    /**
     * Stops the recognition under way; its listener is not called.
     */
    public void cancel() {
        if (mRecognition != null) {
            mHandler.removeCallbacks(mRecognition);
            mRecognition = null;
        }
    }

    private static String result(String heard) {
        String[] parts = heard == null ? new String[0] : heard.split("\\|", -1);
        if (parts.length != 2) {
            return "{\"status\":{\"msg\":\"No result\",\"code\":1001,\"version\":\"1.0\"}}";
        }
        String acrid = UUID.nameUUIDFromBytes(heard.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return "{\"status\":{\"msg\":\"Success\",\"code\":0,\"version\":\"1.0\"},\"metadata\":{\"music\":[{"
                + "\"title\":\"" + escape(parts[0]) + "\",\"artists\":[{\"name\":\"" + escape(parts[1])
                + "\"}],\"acrid\":\"" + acrid + "\"}]}}";
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
