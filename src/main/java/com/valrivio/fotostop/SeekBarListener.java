/*
 * Tracks the go-to seek bar and, when the user releases it, shows the chosen position as a
 * one-based number.
 */
package com.valrivio.fotostop;

import android.widget.SeekBar;
import android.widget.Toast;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Last progress reported, kept so that the release handler, which gets no value, can show it.
     */
    private int progress;
    private ImageActivity activity;

    SeekBarListener(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
        progress = p;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Addition runs before string concatenation, so progress 4 shows "5", not "41".
        final Toast toast = Toast.makeText(activity, progress + 1 + "", Toast.LENGTH_SHORT);
        toast.show();
    }
}
