/*
 * Applies a name typed by the user, which arrives as the message object. The name is normalised
 * and written through the database. The entry returned by the database then replaces the old one
 * in the list at the same row. If the database reports a constraint error, an alert about a
 * duplicate name is shown and the list is left as it was.
 */
package com.valrivio.fotostop;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import ghost.archiver.GhostArchiver;

final class RenameHandler extends Handler {
		
		private MainActivity activity = null;
		private GhostArchiver.ArchiveInfo archiveInfo = null;
		@SuppressWarnings("rawtypes")
		private ArrayAdapter adapter = null;
		private AdapterView.AdapterContextMenuInfo menuInfo;
		
		@SuppressWarnings("rawtypes")
		RenameHandler(MainActivity act, GhostArchiver.ArchiveInfo aInfo, ArrayAdapter menuAdapter, AdapterView.AdapterContextMenuInfo contextMenuInfo) {
			activity = act;
			archiveInfo = aInfo;
			adapter = menuAdapter;
			menuInfo = contextMenuInfo;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public final void handleMessage(Message msg) {
			String userNewName = (String)(msg.obj);
			// Rename entry
			if (userNewName.trim().length()>0) {
				// Trims, then capitalises the first character and lowercases the rest.
				userNewName = userNewName.trim();
				// For example, "  my TRIP " becomes "My trip"; substring(0, 1) always finds a
				// character because the trimmed name is known to be non-empty.
				userNewName = userNewName.substring(0, 1).toUpperCase()+userNewName.substring(1).toLowerCase();

				try {
					GhostArchiver.ArchiveInfo renamedInfo = activity.database.renameArchive(archiveInfo, userNewName);
					// Remove the current item from the adapter
					adapter.remove(archiveInfo);
					// Add the renamed entry to the adapter
					int previousLocation = menuInfo.position;
					// Inserting at the context-menu position keeps the entry in its row instead of
					// moving it to the end; this assumes menuInfo still matches the adapter's
					// order.
					adapter.insert(renamedInfo, previousLocation);
					adapter.notifyDataSetChanged();
				} catch (SQLiteConstraintException suppressed) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
					builder.setTitle(R.string.alert_archive_name_already_exists_title)
						   .setIcon(android.R.drawable.ic_dialog_alert)
						   .setMessage(R.string.alert_archive_name_already_exists_message)
						   .setPositiveButton(android.R.string.ok, new NameExistsOkListener());
					builder.show();
				}
			}
		}
	}
