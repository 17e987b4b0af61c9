package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * 
 * An instance of the cancel action listener 
 * 
 */
final class OptionsCancelListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
