/*
 * A dialog button handler whose single action is cancelling the clicked dialog.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
