package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * Terminates the app if the user refuses the terms.
 */
final class TermsDeclineListener implements DialogInterface.OnClickListener
{
    TermsDeclineListener(HomeHandler handler)
    {
        this.handler = handler;
    }

    public final void onClick(final DialogInterface dialog, final int whichButton)
    {
        // Declining closes the home activity instead of storing any choice.
        handler.activity.finish();
    }
    
    /**
     * Activity to use to finish the app.
     */
    private HomeHandler handler;
}
