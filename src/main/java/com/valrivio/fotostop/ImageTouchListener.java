package com.valrivio.fotostop;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class ImageTouchListener implements View.OnTouchListener {

    final ImageActivity activity;

    ImageTouchListener(ImageActivity activity) {
        this.activity = activity;
    }

    /**
     * onTouch event handler for the image view.  This handler checks the
     * current slideshow status and takes the appropriate action, based
     * on wether a slideshow is running or not.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (!activity.slideshowRunning) {
            // Outside a slideshow, touches go to the controller layout, with a callback for
            // previous and next.
            activity.controllerLayout.handleTouch(activity.currentIndex, activity.numFiles, event, activity.getWindowManager(), new ImageTouchCallback(this));
        } else {    // Slide show is running: Toggle pause/continue
            // Only ACTION_DOWN toggles, so one tap flips the pause state once rather than again on
            // release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.slideshowPaused = !activity.slideshowPaused; // Toggle paused state
                // Display toast
                int toast = activity.slideshowPaused ? R.string.toast_slideshow_paused : R.string.toast_slideshow_started;
                Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                // And re-activate slideshow if it has been started again
                if (!activity.slideshowPaused) {
                    // While paused, message 6 schedules nothing, so the delayed chain ends.
                    // Resuming must send 6 again to restart it.
                    activity.handler.sendEmptyMessage(6);
                }
            }
        }
        // Touches are always consumed, whether or not a slideshow runs.
        return true;
    }
}
