package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * 
 * An instance of the click listener for changing archive sort order
 * 
 */
final class SortOrderDialogListener implements DialogInterface.OnClickListener {
	
	private MainActivity activity = null; // Reference to its enclosing MainActivity
	
	SortOrderDialogListener(MainActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SortOrder order= null;
		// Unknown indexes fall back to sorting by date.
		switch (which) {
		case 0:
			order = SortOrder.NAME;
			break;
		case 1:
			order = SortOrder.SIZE;
			break;
		case 2:
			order = SortOrder.DATE;
			break;
		default:
			order = SortOrder.DATE;
			break;
		}
		// Save the current sort order
		SharedPreferences.Editor editor = activity.preferences.edit();
		// The ordinal is stored, so reordering SortOrder changes the meaning of saved values.
		editor.putInt("pref_archive_sorting_order", order.ordinal());
		editor.commit();
		activity.sortOrder = order;
		activity.loadArchives(activity.sortOrder);
		// Dismiss the dialog
		dialog.cancel();
	}
}
