/*
 * On confirmation, shows a progress dialog and starts the extraction of the current image on a
 * separate thread.
 */
package com.valrivio.fotostop;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ExtractStartListener implements DialogInterface.OnClickListener {

    final ImageActivity activity;

    ExtractStartListener(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The four-argument show makes an indeterminate dialog. It is stored on the activity so it
        // can be cancelled when extraction ends.
        activity.progressDialog = ProgressDialog.show(activity.context, "", activity.context.getString(R.string.loading_extracting_file), true);
        final Thread extractThread = new Thread(new ExtractRunnable(this));
        extractThread.start();
    }
}
