/*
 * Handles the progress dialog's cancel button by telling the user that archive creation was
 * cancelled and closing the dialog.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.widget.Toast;

final class CancelArchiveListener implements DialogInterface.OnClickListener {

    private ArchiveHandler owner;

    CancelArchiveListener(ArchiveHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        Toast.makeText(owner.owner.picker, R.string.toast_create_archive_cancelled, Toast.LENGTH_SHORT).show();
        // Closing the dialog makes isShowing false, which ArchiveWriter checks before it saves.
        dialog.cancel();
    }
}
