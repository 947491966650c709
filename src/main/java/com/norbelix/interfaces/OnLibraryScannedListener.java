package com.norbelix.interfaces;

import java.io.File;

/**
 * Hears how a scan of the device's music goes. Every call arrives on the main thread.
 */
public interface OnLibraryScannedListener {

    /**
     * @param progress how far the scan is, 1 to 49 (50 and up belong to the upload)
     */
    void onScanningProgress(int progress);

    /**
     * @param file the scanned library to upload, or null when the device has no music
     */
    void onScanningFinished(File file);

    /**
     * @param errorCode one of the MusicRetriever.ERROR_* codes
     */
    void onScanningFailed(int errorCode);
}
