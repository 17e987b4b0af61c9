package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * Dismiss the dialog, whatever button is pushed.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener
{
    public final void onClick(final DialogInterface dialog, final int id)
    {
        // Cancel is used for every button, so all buttons close it the same way.
        dialog.cancel();
    }
}
