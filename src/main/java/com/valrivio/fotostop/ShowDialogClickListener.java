package com.valrivio.fotostop;

import android.view.View;

/**
 * 
 * An implementation of the onclick listener for showing the sort order dialog
 * 
 */
final class ShowDialogClickListener implements View.OnClickListener {
	
	private MainActivity activity = null;
	
	ShowDialogClickListener(MainActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		// Dialog id 3 is the sort order dialog.
		activity.showDialog(3);
	}
}
