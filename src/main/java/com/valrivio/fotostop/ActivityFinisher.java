/*
 * Implements CancelCallback so that a cancel event finishes the given ImageActivity.
 */
package com.valrivio.fotostop;

final class ActivityFinisher implements CancelCallback {

    private ImageActivity activity;

    ActivityFinisher(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.finish();
    }
}
