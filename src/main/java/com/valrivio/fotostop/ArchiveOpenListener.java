package com.valrivio.fotostop;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * Opens the {@link MainActivity}.
 */
final class ArchiveOpenListener implements View.OnClickListener
{
    /**
     * Opens the main activity, if at least one archive exists.
     * @param activity
     */
    ArchiveOpenListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Opening the archive list is blocked until the database holds at least one archive.
     */
    public final void onClick(final View v)
    {
        // Is there at least one archive?

        if (activity.database.getArchives(SortOrder.NAME).size() == 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
            builder.setTitle(activity.getString(R.string.dialog_no_archive_yet_title)).setMessage(R.string.dialog_no_archive_yet_msg).setPositiveButton(android.R.string.ok, new CancelDialogListener());
            builder.show();
        }
        else
            activity.startActivity(new Intent(activity.context, MainActivity.class));
    }
    
    /**
     * {@link HomeActivity} encapsulated.
     */
    private HomeActivity activity;
}
