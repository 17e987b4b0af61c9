package com.valrivio.fotostop;

import android.app.AlertDialog;
import android.view.View;

/**
 * Shows the help dialog.
 */
final class HelpShowListener implements View.OnClickListener
{
    /**
     * Shows the help dialog.
     * @param activity
     */
    HelpShowListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View v)
    {
        // The user asked for help from the button
        // Display the help

        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        // Cancelable, so back dismisses it; it has no buttons of its own.
        builder.setTitle(activity.getString(R.string.dialog_help_title))
                .setCancelable(true);
        // Inflated with a null root because the dialog supplies the parent.
        View view = activity.getLayoutInflater().inflate(R.layout.help,
            null);
        builder.setView(view);
        builder.show();
    }

    /**
     * {@link HomeActivity} encapsulated.
     */
    private HomeActivity activity;
}
