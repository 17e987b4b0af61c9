/*
 * Adds an extracted file to the device's media collection. It connects to the media scanner, scans
 * the file once connected, and on completion disconnects and reports the extraction as finished to
 * the activity.
 */
package com.valrivio.fotostop;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import ghost.archiver.GhostArchiver;

final class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

    private ImageActivity activity;
    private GhostArchiver.FileInfo fileInfo;

    MediaScanListener(ImageActivity activity, GhostArchiver.FileInfo fileInfo) {
        this.activity = activity;
        this.fileInfo = fileInfo;
    }

    @Override
    public final void onMediaScannerConnected() {
        // Scanning has to wait for this callback, because the scanner connection is not usable
        // before it connects.
        activity.mediaScanner.scanFile(fileInfo.name, null);
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // A null uri means the file was not added to the collection, but extraction still counts
        // as done below.
        if (uri == null) {
            Log.w("FotoStop", "Scanning failed, file extracted to root only.");
        } else {
            Log.i("FotoStop", "Extracted file successfully added to collection");
        }
        // Disconnecting comes before the done notification in both outcomes, so the connection is
        // released whether or not the scan succeeded.
        activity.mediaScanner.disconnect();
        ImageActivity.onExtractionDone(activity);
    }
}
