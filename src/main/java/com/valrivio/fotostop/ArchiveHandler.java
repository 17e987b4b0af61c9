/*
 * Reacts to a message whose obj is the password for a new archive. It shows a horizontal progress
 * dialog on the picker and starts an ArchiveWriter thread that builds and saves the archive. The
 * dialog is kept on picker.progressDialog, and later progress arrives through picker.handler.
 */
package com.valrivio.fotostop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

final class ArchiveHandler extends Handler {

    final PasswordDialogListener owner;

    ArchiveHandler(PasswordDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // With storageWritable false, only the storage-unavailable dialog appears and nothing is
        // written.
        if (!owner.picker.storageWritable) {
            StorageUtils.showStorageUnavailableDialog(owner.picker.context, null);
            return;
        }

        // The password comes from the message rather than a field, so each message can carry its
        // own password to its own writer.
        final String pw = (String) msg.obj;
        // An existing dialog is reused, so every setting below is applied again, replacing
        // anything a previous archive left.
        if (owner.picker.progressDialog == null) {
            owner.picker.progressDialog = new ProgressDialog(owner.picker);
            owner.picker.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        owner.picker.progressDialog.setMessage("Creating archive...");
        owner.picker.progressDialog.setCancelable(true);
        // Progress is counted in files: the maximum is the number of selected images, and the
        // writer later sends that same count as the final value.
        owner.picker.progressDialog.setMax(owner.archiveCount);
        owner.picker.progressDialog.setProgress(0);
        owner.picker.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, owner.picker.context.getString(android.R.string.cancel), new CancelArchiveListener(this));
        owner.picker.progressDialog.show();
        // Writing runs off the UI thread. The dialog is already showing, which ArchiveWriter
        // checks before it saves.
        Thread archiveThread = new Thread(new ArchiveWriter(this, pw));
        archiveThread.start();
    }
}
