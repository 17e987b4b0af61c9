package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Stores true under the given preference key.
 */
final class PrefSaveClickListener implements DialogInterface.OnClickListener
{
    /**
     * Preference saver for the given key.
     * @param activity
     * @param key
     */
    PrefSaveClickListener(HomeActivity activity, String key)
    {
        this.activity = activity;
        this.key = key;

    }

    /**
     * Only ever writes true; this listener cannot clear the flag.
     */
    public final void onClick(final DialogInterface dialog, final int id)
    {
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putBoolean(key, true);
        // commit writes synchronously, so the flag is stored before the dialog closes.
        editor.commit();
    }

    /**
     * {@link HomeActivity} encapsulated.
     */
    private HomeActivity activity;

    /**
     * Preference key to set.
     */
    private String key;
}
