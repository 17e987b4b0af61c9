package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * 
 * The cancel action
 * 
 */
final class CancelAndFinishListener implements DialogInterface.OnClickListener {

	private ImagePickerActivity activity = null; // Reference to the enclosing ImagePickerActivity
	
	CancelAndFinishListener(ImagePickerActivity act) {
		activity = act;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is always cancelled; the activity only finishes when shared URIs are present.
		dialog.cancel();
		// Finish the enclosing activity if in shared mode
		if (activity.sharedUris!=null) {
			activity.finish();
		}	
	}
}
