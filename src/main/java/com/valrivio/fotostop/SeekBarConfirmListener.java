/*
 * Jumps to the image chosen on a seek bar when the dialog is confirmed. The bar's progress is
 * passed as a zero-based cursor position, and loadPosition ignores values outside the cursor
 * range.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.widget.SeekBar;

/**
 * 
 * The confirm action listener
 * 
 */
final class SeekBarConfirmListener implements DialogInterface.OnClickListener {
		
		private ImagePickerActivity activity = null; // Reference to the enclosing ImagePickerActivity
		private SeekBar seekBar = null;
		
		SeekBarConfirmListener(ImagePickerActivity act, SeekBar bar) {
			activity = act;
			seekBar = bar;
		}
		
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			int iPosition = seekBar.getProgress();
			activity.imageLoader.loadPosition(iPosition);
		}
	}
