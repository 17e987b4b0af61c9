/*
 * Starts the new-archive flow when its dialog button is clicked. It opens a password dialog whose
 * result goes to an ArchiveHandler, and whose cancel goes to PasswordCancelCallback. The picker
 * and image count given here are read later by both of them.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class PasswordDialogListener implements DialogInterface.OnClickListener {

    final ImagePickerActivity picker;
    /**
     * Number of images in the archive, used as the progress dialog's maximum and as the count
     * recorded for the saved archive.
     */
    final int archiveCount;

    PasswordDialogListener(ImagePickerActivity picker, int archiveCount) {
        this.picker = picker;
        this.archiveCount = archiveCount;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(picker);
        // Defaults to asking for confirmation when the preference has never been set.
        final boolean askPasswordConfirmation = prefs.getBoolean("pref_confirm_password", true);
        // Each click builds fresh handlers, each bound to this listener's picker and count.
        final PasswordDialogBuilder builder = new PasswordDialogBuilder(picker, new ArchiveHandler(this), askPasswordConfirmation, new PasswordCancelCallback(this));
        builder.setMessage(R.string.dialog_password_new_archive_msg);
        builder.setTitle(R.string.dialog_password_new_archive_title);
        builder.show();
    }
}
