package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * Button handler that only cancels its dialog.
 */
final class DismissDialogListener2 implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
