/*
 * A dialog click handler that cancels the dialog first. It then passes the same click on to the
 * wrapped listener, and skips that step when the listener is null.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;

final class ChainedClickListener implements DialogInterface.OnClickListener {
	private DialogInterface.OnClickListener listener;
    ChainedClickListener(DialogInterface.OnClickListener c) { listener = c; }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (listener != null) {
        	listener.onClick(dialog, which);
        }
    }
}
