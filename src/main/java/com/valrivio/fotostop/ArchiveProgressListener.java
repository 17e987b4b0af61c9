/*
 * Relays the archiver's per-file progress to the picker's handler as message 100.
 */
package com.valrivio.fotostop;

import android.os.Message;

import ghost.archiver.GhostArchiver;

final class ArchiveProgressListener implements GhostArchiver.ProgressHandler {

    private ArchiveWriter owner;

    ArchiveProgressListener(ArchiveWriter owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgress(String file, int index, int numFiles) {
        // Sends index minus one as the progress value, so index 3 shows as 2. The final full count
        // comes from ArchiveWriter after saving.
        owner.owner.owner.picker.handler.sendMessage(Message.obtain(owner.owner.owner.picker.handler, 100, Integer.valueOf(index) - 1));
    }
}
