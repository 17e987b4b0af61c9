/*
 * Click handler for OK buttons that cancels its dialog.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;

final class OkDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
