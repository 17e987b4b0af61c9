package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * Cancels the dialog when its button is clicked.
 */
final class DialogCancelListener2 implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
