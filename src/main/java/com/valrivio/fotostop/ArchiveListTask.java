package com.valrivio.fotostop;

import android.os.Message;

import java.util.ArrayList;

/**
 * 
 * Asynchronous task to retrieve the list of archive from the database
 * 
 * @see MainActivity
 * 
 */
final class ArchiveListTask implements Runnable {
		
		/**
		 * Runs off the UI thread; the result is handed over through message 8.
		 */
		private MainActivity activity = null; // Reference to its enclosing MainActivity
		private SortOrder sortOrder = null;
		
		ArchiveListTask(MainActivity act, SortOrder order) {
			activity = act;
			sortOrder = order;
		}

		@Override
		public final void run() {
			// Instantiate a new list of archive info
			@SuppressWarnings("rawtypes")
			ArrayList resultsList = activity.database.getArchives(sortOrder);
			// Notify loader thread
			activity.loader.sendMessage(Message.obtain(activity.loader,8,resultsList));
		}
	}
