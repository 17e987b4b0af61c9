/*
 * Background task that extracts the image at the activity's current index to storage.
 */
package com.valrivio.fotostop;

final class ExtractRunnable implements Runnable {

    private ExtractStartListener owner;

    ExtractRunnable(ExtractStartListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The index is read when the thread runs, not when the task is created.
        ImageActivity.extractFileToSdCard(owner.activity, owner.activity.currentIndex);
    }
}
