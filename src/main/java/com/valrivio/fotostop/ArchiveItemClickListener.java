/*
 * Opens the tapped archive in the image viewer: the clicked position is looked up in the archive
 * list's adapter, and that entry's full path is parsed into the intent data that starts
 * ImageActivity for a result.
 */
package com.valrivio.fotostop;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import ghost.archiver.GhostArchiver;

/**
 * 
 * The item click listener
 * 
 */
final class ArchiveItemClickListener implements AdapterView.OnItemClickListener {
	
	private MainActivity activity = null;
	
	ArchiveItemClickListener(MainActivity act) {
		activity = act;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		@SuppressWarnings("unchecked")
		ArrayAdapter<GhostArchiver.ArchiveInfo> adapter = (ArrayAdapter<GhostArchiver.ArchiveInfo>) activity.archiveList.getAdapter();
		// Get the selected item
		GhostArchiver.ArchiveInfo archiveInfo = adapter.getItem(position);
		Intent startImageActivity = new Intent(activity.context,ImageActivity.class);
		startImageActivity.setData(Uri.parse(archiveInfo.getFullPath()));
		// Request code 4 comes back with the result, so the activity can tell this viewer from its
		// other requests.
		activity.startActivityForResult(startImageActivity, 4);
	}
}
