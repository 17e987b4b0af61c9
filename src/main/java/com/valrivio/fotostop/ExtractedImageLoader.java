package com.valrivio.fotostop;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;
import android.view.Display;

import ghost.archiver.GhostArchiver;

import java.util.Random;

/**
 * Extracts and decodes images on a background thread and posts the results to the activity
 * handler.
 */
final class ExtractedImageLoader implements Runnable {

    /**
     * The loader reads and writes the activity's currentIndex, loading and zoomScale, which are
     * shared with the thread run() starts.
     */
    final ImageActivity activity;
    private String path;
    private Bitmap bitmap;
    private Thread thread;

    ExtractedImageLoader(ImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Picks an index from 0 to numFiles-1. currentIndex changes only after extraction succeeds; on
     * failure it goes back to 0.
     */
    public final void loadRandomImage() {
        try {
            final Random r = new Random();
            // With numFiles 0, nextInt throws, and the catch shows dialog 8.
            final int randomIndex = r.nextInt((int) activity.numFiles);
            final int randomPosition = activity.resolvePosition(randomIndex); // the archive position of that index
            final GhostArchiver.FileInfo fileInfo = activity.archiver.extractFileAtPos(randomPosition, false);
            activity.currentIndex = randomIndex;
            loadImage(fileInfo.name);
        } catch (final Exception e) {
            activity.showDialog(8);
            activity.currentIndex = 0;  // Reset for cover
        }
    }

    /** Loads the image at the given index in the archive */
    public final void loadImageAt(final int index) {
        try {
            if ((index >= activity.numFiles) || (index < 0)) return;    // Check for out of bounds, if yes don't touch current index or load image
            final GhostArchiver.FileInfo fileInfo = activity.archiver.extractFileAtPos(activity.resolvePosition(index), false);
            activity.currentIndex = index;
            loadImage(fileInfo.name);
        } catch (final Exception e) {
            activity.showDialog(8);
            // Even on failure, the index moves to the requested one, so browsing can continue past
            // an unreadable entry.
            activity.currentIndex = index;
        }
    }

    public final void loadImage(String path) {
        this.path = path;
        // Cleared so that run() does not recycle the bitmap the view is still showing.
        bitmap = null;
        // While a load is running, no second thread starts; only the path is updated.
        if (!activity.loading) {
            // Set here, not only in run(), so that a second call before the thread runs starts none
            activity.loading = true;
            thread = new Thread(this, "ImageLoader");
            thread.start();
        }
    }

    /**
     * Loads the next image from the archive
     *
     * @return true if next image loaded, false otherwise
     */
    public final boolean loadNextImage() {
        // With numFiles 5, indices 0 to 3 advance. At 4 nothing is loaded and false is returned.
        try {
            // Stops at the last index and returns false, letting the slideshow either loop or
            // stop.
            if (activity.currentIndex < activity.numFiles - 1) {
                final GhostArchiver.FileInfo fileInfo = activity.archiver.extractFileAtPos(activity.resolvePosition(activity.currentIndex + 1), false);
                // The index moves only after extraction succeeded, so currentIndex and the
                // extracted file agree.
                activity.currentIndex++;
                loadImage(fileInfo.name);   // CurrentIndex already incremented
                return true;
            }
        } catch (final Exception e) {
            activity.showDialog(8);
            // On failure the index still advances onto the bad entry, once, and false is returned.
            activity.currentIndex++;
            Log.e("FotoStop", "Error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Runs on the ImageLoader thread. The UI hears of progress only through handler messages: 3
     * first, 22 if needed, then 1 or 12.
     */
    @Override
    public final void run() {
        // Signal activity that we are loading.  This is used to handle the overall control flow when browsing images
        // (ie. not allowing new images to be displayed before current image has finished loading)
        activity.handler.sendMessage(Message.obtain(activity.handler, 3));
        activity.loading = true;
        if (bitmap != null) bitmap.recycle();

        // Try to determine image scaling factor to prevent memory shortage and allow fitting the image into the
        // device screen
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions; no pixels are allocated.
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight.
        bitmap = BitmapFactory.decodeFile(path, opts);
        final Display currentDisplay = activity.getWindowManager().getDefaultDisplay();
        // Only the width is compared, so a tall, narrow image is never scaled, however high it is.
        final int dw = currentDisplay.getWidth();            // Screen width
        // This is integer division before rounding. A 3000 px wide image on a 720 px screen gives
        // 4; a 500 px image gives 0.
        activity.zoomScale = Math.round(opts.outWidth / dw); // Trigger scaled reading if zoomScale > 1

        // A scale of 0 or 1 loads at full size and shows no please-wait message.
        if (activity.zoomScale > 1) {
            Log.i("FotoStop", "Image scaling factor: " + activity.zoomScale);
            final SharedPreferences prefs = activity.preferences;
            if (prefs.getBoolean("pref_show_loading_please_wait", true)) {
                // Image will be large and take a while to load due to scaling
                activity.handler.sendEmptyMessage(22);
            }
        }

        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        // BitmapFactory treats values below 1 as 1 and rounds others down to a power of two. So 4
        // reads a quarter of the width, and 3 acts as 2.
        opts2.inSampleSize = (int) activity.zoomScale;
        // Turns off density scaling, so only inSampleSize changes the size.
        opts2.inScaled = false;
        try {
            bitmap = BitmapFactory.decodeFile(path, opts2);
            // clearTmp runs only when decodeFile returns. After an OutOfMemoryError it is skipped
            // and no message 1 is sent.
            StorageUtils.clearTmp();
            // A null bitmap from a failed decode is still sent; case 1 reports it with dialog 8.
            activity.handler.sendMessage(Message.obtain(activity.handler, 1, bitmap));
        } catch (final OutOfMemoryError oom) {
            // Running out of memory is reported as message 12, the out-of-memory alert.
            activity.handler.sendEmptyMessage(12);
        }
    }
}
