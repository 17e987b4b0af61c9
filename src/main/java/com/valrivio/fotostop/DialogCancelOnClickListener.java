/*
 * A dialog button handler that only cancels its dialog, whichever button was pressed.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;

final class DialogCancelOnClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
