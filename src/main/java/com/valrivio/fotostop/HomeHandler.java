/*
 * Handles messages on the looper of the thread that creates it and updates the home screen
 * according to each message's what code. Code 1 carries the list of archive infos a background
 * scan collected: the handler closes the progress dialog, stores each entry in the database and
 * reports the count. Code 2 carries a File that failed to load and names it in a short toast. Code
 * 5 shows the license terms until they are accepted, and any other code is ignored.
 */
package com.valrivio.fotostop;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import ghost.archiver.GhostArchiver;

import java.io.File;
import java.util.ArrayList;

/**
 * Handler for the home activity.
 */
final class HomeHandler extends Handler
{
    /**
     * A new handler for the home activity.
     * @param activity
     */
    HomeHandler(HomeActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(final Message message)
    {
        switch (message.what)
        {
            // One or more archive(s) has been/have been found!

            case 1:
            {
                // ArchiveFinder sends code 1 both after a full scan and after an error, so the
                // progress dialog closes either way.
                activity.progressDialog.cancel();
                ArrayList<GhostArchiver.ArchiveInfo> list = (ArrayList<GhostArchiver.ArchiveInfo>) message.obj;
                if (list.size() > 0)
                {
                    for (GhostArchiver.ArchiveInfo info : list)
                        activity.database.addArchive(info);
                    // Example: three archives found gives the found-toast formatted with 3, while
                    // an empty list skips the database and shows the not-found toast.
                    Toast.makeText(activity.context, String.format(activity.context.getString(R.string.toast_archives_found), Integer.valueOf(list.size())), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(activity.context, R.string.toast_archives_notfound, Toast.LENGTH_LONG).show();
                }
            }
            break;

            case 2:
            {
                File f = (File) message.obj;
                Toast.makeText(activity, String.format(activity.context.getString(R.string.toast_unable_to_load_archive), f.getName()), Toast.LENGTH_SHORT).show();
            }
            break;

            // Terms acceptation special handling

            case 5:
            {
                // The preference stays false until TermsAcceptListener commits true, so each code
                // 5 shows the dialog until then; declining finishes the activity.
                if (!activity.preferences.getBoolean("pref_terms_accepted", false))
                {
                    View view = activity.getLayoutInflater().inflate(R.layout.license, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
                    builder.setTitle(activity.getString(R.string.terms_title)).setView(view).setPositiveButton(activity.context.getString(R.string.terms_accept), new TermsAcceptListener(this)).setNegativeButton(activity.context.getString(R.string.terms_decline), new TermsDeclineListener(this));
                    builder.show();
                }
            }
            break;

            // Other messages not implemented
        }
    }

    /**
     * {@link HomeActivity} encapsulated.
     */
    final HomeActivity activity;
}
