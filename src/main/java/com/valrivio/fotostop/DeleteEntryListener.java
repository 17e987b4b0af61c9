/*
 * Removes an archive entry when the user confirms: the entry leaves the list adapter, its database
 * record is deleted, its file on storage is deleted, and then the title is refreshed and a toast
 * confirms it.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import ghost.archiver.GhostArchiver;

import java.io.File;

/**
 * 
 * An instance of the delete entry listener
 * 
 */
final class DeleteEntryListener implements DialogInterface.OnClickListener {
	
	private MainActivity activity = null;
	@SuppressWarnings("rawtypes")
	private ArrayAdapter adapter = null;
	private GhostArchiver.ArchiveInfo archiveInfo = null;
	
	@SuppressWarnings("rawtypes")
	DeleteEntryListener(MainActivity act, ArrayAdapter archiveListAdapter,GhostArchiver.ArchiveInfo ar) {
		activity = act;
		adapter = archiveListAdapter;
		archiveInfo = ar;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		adapter.remove(archiveInfo);
		adapter.notifyDataSetChanged();
		// Remove database entry
		activity.database.deleteArchive(archiveInfo);
		// Remove local file from the sd card
		File file = new File(archiveInfo.getFullPath());
		// The result of delete is not checked, so the title update and toast still run when the
		// file is already gone.
		file.delete();
		// Update title
		MainActivity.updateTitle(activity);
		Toast toast = Toast.makeText(activity,activity.context.getString(R.string.toast_archive_entry_removed), Toast.LENGTH_SHORT);
	    toast.show();
	}
}
