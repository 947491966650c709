/*
 * Stand-in for the ACRCloud SDK (com.acrcloud.rec), which needs a device microphone and the
 * ACRCloud recognition server and is not served here: a plain stand-in with only the members the
 * app calls.
 */
package com.acrcloud.rec;

import android.content.Context;

public class ACRCloudConfig {
    public Context context;
    /** The recognition server the client asks. */
    public String host;
    /** Told the result of each recognition. */
    public IACRCloudListener acrcloudListener;
}
