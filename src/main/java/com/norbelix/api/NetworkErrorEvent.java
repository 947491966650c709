package com.norbelix.api;

import android.content.Intent;

/**
 * Posted when a service call failed on the network; it carries the intent that failed.
 */
public class NetworkErrorEvent {
    private final Intent mFailedIntent;

    public NetworkErrorEvent(Intent failedIntent) {
        mFailedIntent = failedIntent;
    }

    public String getAction() {
        return mFailedIntent.getAction();
    }
}
