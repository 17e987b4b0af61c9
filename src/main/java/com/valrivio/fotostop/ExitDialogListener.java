/*
 * Click handler that closes its dialog and then finishes the image activity.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {

    private ImageActivity activity;

    ExitDialogListener(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The dialog is cancelled before finishing, so it is not left attached to a closing
        // activity.
        dialog.cancel();
        activity.finish();
    }
}
