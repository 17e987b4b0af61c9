package com.valrivio.fotostop;

import android.view.View;

/**
 * 
 * An implementation of the onclick listener for showing the add archive dialogs
 * 
 */
final class ShowDialogClickListener implements View.OnClickListener {
	
	private MainActivity activity = null;
	
	ShowDialogClickListener(MainActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View dialog) {
		// Dialog id 3 is the add-archive dialog.
		activity.showDialog(3);
	}
}
