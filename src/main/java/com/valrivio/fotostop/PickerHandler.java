package com.valrivio.fotostop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * All state is read from the activity at the moment a message is handled, not when it was sent.
 */
final class PickerHandler extends Handler {
		
	final ImagePickerActivity activity; // Reference to the enclosing ImagePickerActivity
	
	PickerHandler(ImagePickerActivity act) {
		activity = act;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Message codes: 1 refresh after load, 5 goto dialog, 100 progress, 101 source-file
		// prompt, 102 failure, 105 final result.
		if (msg.what == 1) {
			// Update title
            activity.controllerLayout.showPosition(activity.position,activity.count);
            // Update status of the "selected" checkbox
            activity.controllerLayout.setControlSelected(ControlType.SELECT,activity.selectedPositions.contains(activity.position));
		} else if (msg.what == 5) {
			activity.showGotoDialog();
		} else if (msg.what == 100) {
			// update progress
			int value = (Integer)msg.obj;
			// The expected total is the number of shared URIs when sharedUris is set, and the
			// number of selected positions otherwise.
			int max = activity.sharedUris == null ? activity.selectedPositions.size() : activity.sharedUris.size();
			// Update the progress dialog
			activity.progressDialog.setProgress(value);
			// The progress dialog closes only when the value exactly equals the item count.
			if (value==max) {
				activity.progressDialog.dismiss();
			}
		} else if (msg.what == 101) {
			//Autosave file name
			Object obj = msg.obj;
			// Read preferences
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			boolean silentlyDelete = preferences.getBoolean("pref_silently_delete_source", false);
			// Unless silent deletion is set in the preferences, the user is asked whether to
			// delete the source files.
			if (!silentlyDelete) {
				// Show dialog prompt
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// Both buttons receive the same obj, so either answer passes it on.
				builder.setTitle(R.string.alert_remove_source_files_title)
					   .setMessage(R.string.alert_remove_source_files_message)
					   .setPositiveButton(android.R.string.yes, new DeleteSourceListener(this, obj))
					   .setNegativeButton(android.R.string.no, new KeepSourceListener(this,obj));
				builder.show();
			} else {
				// Remove all source files
				ImagePickerActivity.deleteSelectedFiles(activity, new FinishCompletionCallback(this,obj));
			}
		} else if (msg.what == 102) {
			// The archive could not be written
			activity.progressDialog.dismiss();
			// The failure path dismisses the progress dialog but leaves the picker open.
			Toast.makeText(activity, R.string.toast_create_archive_cancelled, Toast.LENGTH_LONG).show();
		} else if (msg.what == 105) {
			// Toast result
			Object obj = msg.obj;
			// The payload of message 105 must be a String archive name.
			String archiveName = (String)obj;
            // toast_new_archive_added must hold exactly one string placeholder for the name.
            Toast t = Toast.makeText(activity,String.format(activity.context.getString(R.string.toast_new_archive_added),archiveName),Toast.LENGTH_LONG);
            // RESULT_OK is set before finish(), so the caller receives it.
            t.show();
			// Set the activity result for the ImagePickerActivity
			activity.setResult(Activity.RESULT_OK);
			// finish activity		
			activity.finish();
		}
	}
}
