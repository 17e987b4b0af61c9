/*
 * Cancels the dialog it is attached to, whichever button id is passed in.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * Dismiss dialog listener.
 */
final class ErrorDismissListener implements DialogInterface.OnClickListener
{
    public final void onClick(final DialogInterface dialog, final int id)
    {
        dialog.cancel();
    }
}
