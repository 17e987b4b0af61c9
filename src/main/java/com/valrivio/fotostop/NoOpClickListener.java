package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * A button handler that does nothing, so only the dialog's default button handling applies.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        // No operation
    }
    
}
