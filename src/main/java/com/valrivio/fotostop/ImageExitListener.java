package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * Simple dialog listener that exits the activity if
 * the dialog button is pressed.
 */
final class ImageExitListener implements DialogInterface.OnClickListener
{
    /**
     * Image back listener associated to the activity passed as a parameter.
     * @param activity
     */
    ImageExitListener(ImageActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int id)
    {
        // The dialog is closed before the activity finishes.
        dialog.cancel();
        activity.finish();
    }
    
    private ImageActivity activity;
}
