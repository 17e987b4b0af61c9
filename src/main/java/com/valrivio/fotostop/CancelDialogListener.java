package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * Dialog listener that only cancels a dialog,
 * for informative message boxes.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener
{
    public final void onClick(final DialogInterface dialog, final int id)
    {
        // Cancels the dialog whatever button was pressed.
        dialog.cancel();
    }
}
