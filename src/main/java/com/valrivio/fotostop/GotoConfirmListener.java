/*
 * Confirms the go-to dialog by loading the image whose index is the seek bar's position.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.widget.SeekBar;

final class GotoConfirmListener implements DialogInterface.OnClickListener {

    private ImageActivity activity;
    private SeekBar seekBar;

    GotoConfirmListener(ImageActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Progress is zero-based, so progress 0 loads the first image. loadImageAt returns without
        // change for an index outside 0 to numFiles−1.
        activity.imageLoader.loadImageAt(seekBar.getProgress());
    }
}
