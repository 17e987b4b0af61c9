/*
 * Handles the password dialog's cancel button. It runs the builder's cancelCallback if one was
 * supplied, then cancels the dialog.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private PasswordDialogBuilder dialog;
    
    CancelClickListener(PasswordDialogBuilder dialog) {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (this.dialog.cancelCallback != null) {
            this.dialog.cancelCallback.onCancel();
        }
        dialog.cancel();
    }
}
