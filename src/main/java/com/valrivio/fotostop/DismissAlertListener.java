/*
 * A button handler that cancels its alert dialog whenever any button is clicked.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;

final class DismissAlertListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
