package com.valrivio.fotostop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * Message codes: 3/4 turn the spinner on/off, 22 shows please-wait, 1 means a bitmap is ready, 5
 * opens goto, 6 is a slideshow tick, 12 is out of memory, and 10/11 report the extraction result.
 */
final class ImageHandler extends Handler {

    private ImageActivity activity;

    ImageHandler(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 3:
                activity.setProgressBarIndeterminateVisibility(true);
                break;

            case 4:
                activity.setProgressBarIndeterminateVisibility(false);
                break;

            case 22:
                activity.progressDialog = ProgressDialog.show(activity.context, "", activity.context.getString(R.string.loading_next_file), true);
                break;

            case 1:
                // If we have not been able to extract the requested image, tell user about it
                if (message.obj == null) activity.showDialog(8);
                final Bitmap bmp = (Bitmap) message.obj;

                // To honor the selected scaling behaviour after load time scaling requirements have
                // been identified, we modify the layout parameters to ensure the user's preferences
                // are applied dynamically.  This is necessary because we can't know before the
                // controls have been painted to screen what the available screen size is.

                if (activity.zoomScale < 1f) {
                    activity.imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                } else {
                    activity.imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL));
                }
                // Now set the scaled bitmap into the image view
                activity.imageView.setImageBitmap(bmp);
                // Clearing this lets the next loadImage start a new loader thread.
                activity.loading = false;
                // Display current position in archive
                if (!activity.slideshowRunning) {
                    activity.controllerLayout.showPosition(activity.currentIndex, activity.numFiles);
                }

                // Update star control according to the stored tag
                final int index = activity.resolvePosition(activity.currentIndex);
                activity.controllerLayout.setControlSelected(ControlType.STAR,
                        activity.database.hasTag(activity.context.getString(R.string.db_tag_ro_name), activity.archiveInfo, index));

                // Get current image tags from storage: Note that this must be synchronous with the image
                // load event to ensure correct tag display.  Otherwise, the tags for the previous image can be
                // displayed briefly when selecting the next image, which is not very user-friendly.
                activity.refreshTags();
                // The spinner is hidden only after the tags are refreshed.
                sendEmptyMessage(4);

                // Cancel progress dialog
                if (activity.progressDialog != null) activity.progressDialog.cancel();
                break;

            case 2:
                final String[] names = (String[]) message.obj;
                activity.imageLoader.loadImage(names[0]);
                break;

            case 5:
                activity.showGotoDialog();
                break;

            case 6:
                /*
                 * Handle auto image loading for slideshow mode.  Reads the
                 * configuration from the shared preferences each time to allow modification
                 * at runtime.
                 */
                if ((activity.slideshowRunning) && (!activity.slideshowPaused)) {
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    boolean loopContinuous = prefs.getBoolean("pref_sliding_repeat", true);
                    boolean shuffleRandom = prefs.getBoolean("pref_sliding_random", false);
                    // The preference is in seconds: "5" becomes 5000 ms. A non-numeric value makes
                    // parseInt throw.
                    int duration = Integer.parseInt(prefs.getString("pref_sliding_duration", "5")) * 1000;
                    if (shuffleRandom) {
                        activity.imageLoader.loadRandomImage();
                        // Shuffle mode never reaches an end, so it always reschedules.
                        sendEmptyMessageDelayed(6, duration);
                    } else {
                        if (activity.imageLoader.loadNextImage()) {
                            sendEmptyMessageDelayed(6, duration);
                        } else {
                            if (loopContinuous) {    // Continuous loop if selected
                                activity.imageLoader.loadImageAt(0);  // 1st image is at index 0 on disk
                                sendEmptyMessageDelayed(6, duration);
                            } else {
                                // Without looping, reaching the last image ends the slideshow.
                                ImageActivity.stopSlideshow(activity);
                            }
                        }
                    }
                }
                break;

            case 12:
                // Any please-wait dialog is dismissed before the alert is shown.
                if (activity.progressDialog != null) activity.progressDialog.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.alert_out_of_memory_title)
                        .setMessage(R.string.alert_out_of_memory_message)
                        .setPositiveButton(android.R.string.ok, new OkDialogListener());
                builder.show();
                break;

            case 10:
                // Messages 10 and 11 assume the extraction start set progressDialog.
                activity.progressDialog.cancel();
                Toast.makeText(activity, R.string.toast_file_extracted, Toast.LENGTH_LONG).show();
                break;

            case 11:
                activity.progressDialog.cancel();
                Toast.makeText(activity, R.string.toast_unable_to_extract_file, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
