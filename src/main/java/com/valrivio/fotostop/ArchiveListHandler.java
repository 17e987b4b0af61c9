package com.valrivio.fotostop;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import ghost.archiver.GhostArchiver;

import java.util.ArrayList;

/**
 * 
 * A handler for the results of the archive list task
 * 
 * @see ArchiveListTask
 * 
 */
final class ArchiveListHandler extends Handler {
	
	private MainActivity activity = null; // Reference to its enclosing MainActivity
	
	ArchiveListHandler(MainActivity act) {
		activity = act;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		// Only message 8 from the archive list task is handled.
		if (msg.what == 8) {
			
			ArrayList<GhostArchiver.ArchiveInfo> list = (ArrayList<GhostArchiver.ArchiveInfo>)msg.obj;
			
			@SuppressWarnings("rawtypes")
			ArrayAdapter adapter = (ArrayAdapter)activity.archiveList.getAdapter();
			
			// Clear the adapter
			adapter.clear();
			for (GhostArchiver.ArchiveInfo archive:list) {
				adapter.add(archive);
			}
			
			// Notify adapter of change
			adapter.notifyDataSetChanged();
			
			// Update title
			MainActivity.updateTitle(activity);
		}
	}
}
