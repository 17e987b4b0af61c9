package com.valrivio.fotostop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Click callback of the scan dialog.
 */
final class ScanDialogClickListener implements DialogInterface.OnClickListener {
	
	/** HomeActivity. */
	private HomeActivity activity;
	
	/**
	 * Constructor.
	 *
	 * @param act The calling HomeActivity.
	 */
	ScanDialogClickListener(HomeActivity act) {
		activity = act;
	}
	
	/**
	 * Launches the archive finder if the SD card is available.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.sdCardAvailable) {
			// The progress dialog is stored on the activity so the finder can dismiss it once the
			// search ends.
			activity.progressDialog = ProgressDialog.show(activity.context, "", activity.context.getString(R.string.loading_sdcard_search), true);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.context);
			// With partial scan enabled the search starts from the chosen directory, defaulting to
			// "/", otherwise from the whole card.
			if (prefs.getBoolean("pref_partial_scan_sdcard", false)) {
				new ArchiveFinder(activity, StorageUtils.resolvePath(prefs.getString("pref_partial_scan_from_directory",
						"/")));
			} else {
				new ArchiveFinder(activity);
			}
		} else {
			StorageUtils.showStorageUnavailableDialog(activity.context, null);
		}
	}
}
