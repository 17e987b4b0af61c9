/*
 * Deletes the images chosen for export through the content resolver, then calls the optional
 * completion callback. In shared mode, when the activity holds shared URIs, each URI is deleted as
 * given. Otherwise each selected cursor position is first turned into a MediaStore image URI.
 */
package com.valrivio.fotostop;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 
 * File deletion runnable
 * 
 */
final class DeleteFilesTask implements Runnable {

		private ImagePickerActivity activity = null; // Reference to the enclosing ImagePickerActivity
		private UpdateCallback callback = null;
		
		DeleteFilesTask(ImagePickerActivity act,UpdateCallback callbackInstance) {
			this.activity = act;
			this.callback = callbackInstance;
		}
		
		@Override
		public final void run() {
			int length = activity.sharedUris == null ? activity.selectedPositions.size() : activity.sharedUris.size();
			
			if (activity.sharedUris != null) {
				for (Uri uri:(ArrayList<Uri>) activity.sharedUris) {
					activity.getContentResolver().delete(uri, null, null);
				}
			} else {
				for (int i=0;i<length;i++) {
					activity.cursor.moveToPosition((Integer) activity.selectedPositions.get(i));
					// For example, a row whose id column holds 42 gives the external images
					// content URI with "/42" appended.
					Uri fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""+activity.cursor.getInt(activity.idColumnIndex));
					activity.getContentResolver().delete(fileUri, null, null);	
				}
			}
			if (callback!=null) {
				callback.onUpdate();
			}
		}
	}
