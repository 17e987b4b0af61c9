package com.valrivio.fotostop;

import android.widget.SeekBar;
import android.widget.Toast;

/**
 * 
 * A class listening to seekbar progress changes
 *  
 */
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	private ImagePickerActivity activity = null; // Reference to enclosing ImagePickerActivity
	private int progress;
	
	ProgressSeekListener(ImagePickerActivity act) {
		activity = act;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Keeps the last value so the toast can show it when tracking stops.
		this.progress = progress;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Show toast message for confirmation
        Toast t = Toast.makeText(activity,""+(progress+1), Toast.LENGTH_SHORT);
        t.show();
	}
}
