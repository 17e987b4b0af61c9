/*
 * Cancels the dialog it is attached to when clicked.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;

final class EntryCancelListener implements DialogInterface.OnClickListener  {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();	
	}
}
