/*
 * Stand-in for the ACRCloud SDK (com.acrcloud.rec), which needs a device microphone and the
 * ACRCloud recognition server and is not served here: a plain stand-in with only the members the
 * app calls.
 */
package com.acrcloud.rec;

public interface IACRCloudListener {
    /**
     * The result JSON of one recognition, on the main thread.
     */
    void onResult(String result);
}
