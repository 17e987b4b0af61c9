package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * 
 * An instance of the dismiss action listener;
 * 
 */
final class DismissOnClickListener implements DialogInterface.OnClickListener {
		
	private ImagePickerActivity activity = null; // Reference to the enclosing ImagePickerActivity
	
	DismissOnClickListener(ImagePickerActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Ends the activity whichever button was pressed.
		activity.finish();	
	}
}
