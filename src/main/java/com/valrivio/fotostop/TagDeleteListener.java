/*
 * Deletes one tag when its dialog button is clicked, whichever button it is: the row goes from the
 * activity's database, then the same string leaves the list adapter, which redraws.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

/**
 * Removes a tag from the database and from the list.
 */
final class TagDeleteListener implements DialogInterface.OnClickListener {

	private TagActivity activity = null;
	@SuppressWarnings("rawtypes")
	private ArrayAdapter adapter = null;
	private String tag = null;

	@SuppressWarnings("rawtypes")
	TagDeleteListener(TagActivity act, ArrayAdapter tagAdapter, String tagName) {
		activity = act;
		adapter = tagAdapter;
		tag = tagName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The database comes first, so if deleteTag throws, the list still shows the tag.
		activity.database.deleteTag(tag);
		adapter.remove(tag);
		adapter.notifyDataSetChanged();
	}
}
