package com.valrivio.fotostop;

import android.content.Intent;
import android.view.View;

/**
 * Opens the {@link AppPreferenceActivity}.
 */
final class PreferencesOpenListener implements View.OnClickListener
{
    /**
     * Opens the preferences.
     * @param activity
     */
    PreferencesOpenListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View v)
    {
        // Opens the preference screen on top of the home activity.
        activity.startActivity(new Intent(activity.context, AppPreferenceActivity.class));
    }
    
    /**
     * {@link HomeActivity} encapsulated.
     */
    private HomeActivity activity;
}
