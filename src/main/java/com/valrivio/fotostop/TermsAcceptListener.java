/*
 * Records acceptance of the license terms by committing true under pref_terms_accepted, which
 * makes HomeHandler skip the terms dialog on later code 5 messages.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Saves the fact that the terms have been accepted.
 */
final class TermsAcceptListener implements DialogInterface.OnClickListener
{
    TermsAcceptListener(HomeHandler handler)
    {
        this.handler = handler;
    }

    public final void onClick(final DialogInterface dialog, final int id)
    {
        SharedPreferences.Editor editor = handler.activity.preferences.edit();
        editor.putBoolean("pref_terms_accepted", true);
        editor.commit();
    }
    
    /**
     * Handler encapsulated.
     */
    private HomeHandler handler;
}
