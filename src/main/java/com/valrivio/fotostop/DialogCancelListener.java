package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * 
 * An instance of the cancel action listener 
 * 
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes the dialog without other effect.
		dialog.cancel();	
	}
}
