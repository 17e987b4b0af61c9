package com.valrivio.fotostop;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

/**
 * Adds the tag typed in the prompt (msg.obj) to the database and to the list.
 */
final class TagAddHandler extends Handler {

	private TagActivity activity = null;
	@SuppressWarnings("rawtypes")
	private ArrayAdapter adapter = null;

	@SuppressWarnings("rawtypes")
	TagAddHandler(TagActivity act, ArrayAdapter tagAdapter) {
		activity = act;
		adapter = tagAdapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		// obj must be a non-null String. Surrounding spaces are dropped, so " Sea " is stored as
		// "Sea".
		String name = ((String) msg.obj).trim();
		// A blank name adds nothing; a name already in use is refused by the tag table.
		if (name.length() > 0) {
			try {
				// The adapter changes only after the insert succeeds, so a refused duplicate never
				// shows twice.
				activity.database.addTag(name);
				adapter.add(name);
				adapter.notifyDataSetChanged();
			} catch (SQLiteConstraintException suppressed) {
			}
		}
	}
}
