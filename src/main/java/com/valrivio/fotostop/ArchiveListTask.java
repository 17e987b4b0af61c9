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
			// Hand the list over to the UI thread
			activity.listHandler.sendMessage(Message.obtain(activity.listHandler,8,resultsList));
		}
	}
