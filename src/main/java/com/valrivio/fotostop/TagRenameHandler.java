package com.valrivio.fotostop;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

/**
 * Renames a tag to the name typed in the prompt (msg.obj); pictures tagged with it follow.
 */
final class TagRenameHandler extends Handler {

	private TagActivity activity = null;
	private String tag = null;
	@SuppressWarnings("rawtypes")
	private ArrayAdapter adapter = null;

	@SuppressWarnings("rawtypes")
	TagRenameHandler(TagActivity act, String tagName, ArrayAdapter tagAdapter) {
		activity = act;
		tag = tagName;
		adapter = tagAdapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		String newName = ((String) msg.obj).trim();
		// A blank name does nothing; a name already in use is refused by the tag table.
		if (newName.length() > 0) {
			try {
				// Renaming in the database first means a refused name leaves both the table and
				// the list untouched.
				activity.database.renameTag(tag, newName);
				// The renamed tag keeps its place in the list.
				int position = adapter.getPosition(tag);
				adapter.remove(tag);
				// The index is read before remove(), so inserting there puts the new name back in
				// the old slot: index 2 stays 2.
				adapter.insert(newName, position);
				adapter.notifyDataSetChanged();
			} catch (SQLiteConstraintException suppressed) {
			}
		}
	}
}
