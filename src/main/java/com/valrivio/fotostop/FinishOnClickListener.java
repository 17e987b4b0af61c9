package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * 
 * The finish action listener
 * 
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
		
		private ImagePickerActivity activity = null; // Reference to the enclosing ImagePickerActivity
		
		FinishOnClickListener(ImagePickerActivity act) {
			activity = act;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// Ends the activity whichever button was pressed.
			activity.finish();	
		}
	}
