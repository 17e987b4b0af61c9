package com.valrivio.fotostop;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ghost.archiver.GhostArchiver;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Internal SQLite database used to keep track of all the archives found on the
 * phone, when editing them, and tagging their pictures.
 */
public final class ArchiveDatabase extends SQLiteOpenHelper {

	/** The application context. */
	private final Context context;

	/** Constructor of the database. */
	public ArchiveDatabase(final Context ctx) {
		// Schema version is fixed at 1 and onUpgrade does nothing, so changing the creation script
		// only affects fresh installs unless this number and onUpgrade change together.
		super(ctx, "ghost", null, 1);
		context = ctx;
	}

	/**
	 * Returns the last accessed position of an archive.
	 * 
	 * @param archive
	 * @return The position of the image that was last selected in this archive.
	 */
	public final int getLastPosition(GhostArchiver.ArchiveInfo archive) {
		final SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(context.getString(R.string.db_archive_table_name),
				new String[] { "last_position" }, "full_path=?",
				new String[] { archive.getFullPath() }, null, null, null);
		// Assumes a row exists for this path; with no match moveToPosition fails and getInt
		// throws, so callers must only ask for archives already added.
		cursor.moveToPosition(0);
		int position = cursor.getInt(0);
		cursor.close();
		return position;
	}

	/**
	 * Returns the number of images after the last viewed one in an archive.
	 * 
	 * @param archive
	 * @return nb_files - last_position - 1 for this archive.
	 */
	public final long getImagesLeft(GhostArchiver.ArchiveInfo archive) {
		return archive.getNbFiles() - getLastPosition(archive) - 1;
	}

	/**
	 * Returns the last time an archive was accessed.
	 * 
	 * @param archive
	 * @return The last time an archive was accessed.
	 */
	public final long getAccessedTime(GhostArchiver.ArchiveInfo archive) {
		final SQLiteDatabase db = getReadableDatabase();

		// Matches on the full path, so two archives with the same name in different folders each
		// have their own.
		Cursor cursor = db.query(context.getString(R.string.db_archive_table_name),
				new String[] { "accessed" }, "full_path=?",
				new String[] { archive.getFullPath() }, null, null, null);
		cursor.moveToPosition(0);
		long d = cursor.getLong(0);
		cursor.close();
		return d;
	}

	/**
	 * Renames an archive, both in the internal database and on disk.
	 * 
	 * @param archive
	 * @param newName
	 * @return A new ArchiveInfo with updated info.
	 */
	public final GhostArchiver.ArchiveInfo renameArchive(GhostArchiver.ArchiveInfo archive, String newName) {
		File archiveFile = new File(archive.getFullPath());
		// The new file keeps the old parent directory and always gets the ".gar" extension,
		// whatever the original file was called.
		File newFile = new File(archiveFile.getParent() + "/" + newName + ".gar");
		ContentValues update = new ContentValues();
		update.put("name", newName);
		update.put("full_path", newFile.getAbsolutePath());
		// Rows are keyed by full path plus size, so an ArchiveInfo whose size differs from the
		// stored one updates nothing.
		getWritableDatabase().update(context.getString(R.string.db_archive_table_name), update, "full_path=? AND size=?", new String[] {
				archive.getFullPath(), Long.toString(archive.getSize()) });
		// The file is renamed only once the row took the new path: a path already in use (the
		// name of an archive in the same folder, in any case) throws above and leaves the file alone.
		// A file of that name that no row holds, or a rename that fails, puts the row back and is
		// refused the same way.
		if ((newFile.exists() && !newFile.getAbsolutePath().equalsIgnoreCase(archiveFile.getAbsolutePath()))
				|| !archiveFile.renameTo(newFile)) {
			update.put("name", archive.getShortName());
			update.put("full_path", archive.getFullPath());
			getWritableDatabase().update(context.getString(R.string.db_archive_table_name), update, "full_path=?",
					new String[] { newFile.getAbsolutePath() });
			throw new SQLiteConstraintException("Cannot rename " + archiveFile + " to " + newFile);
		}
		return new GhostArchiver.ArchiveInfo(newName, newFile.getAbsolutePath(), archive.getNbFiles(),
				archive.getSize(), archive.getDateAdded());
	}

	/**
	 * Returns all the information available on an archive found in the
	 * database.
	 * 
	 * @param archiveFullPath A string representing the full path of the archive
	 * @return An archive information object, or null if not found
	 */
	public final GhostArchiver.ArchiveInfo getArchiveInfo(String archiveFullPath) {
		final SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(context.getString(R.string.db_archive_table_name),
				new String[] { "full_path", "name", "nb_files", "size", "last_position", "date_added" }, "full_path=?",
				new String[] { archiveFullPath }, null, null, null);
		// An empty result means the path is unknown; addArchive relies on this null to detect
		// duplicates.
		if (cursor.getCount() > 0) {
			cursor.moveToPosition(0);
			try {
				return new GhostArchiver.ArchiveInfo(cursor.getString(1), cursor.getString(0), cursor.getLong(2),
						cursor.getLong(3), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor.getString(5)));
			} catch (ParseException e) {
				Log.e("FotoStop", "Error: " + e.getMessage());
				return new GhostArchiver.ArchiveInfo(cursor.getString(1), cursor.getString(0), cursor.getLong(2),
						cursor.getLong(3), null);
			} finally {
				// The finally closes the cursor on both return paths, so the close below only runs
				// when no row matched.
				cursor.close();
			}
		}
		cursor.close();
		return null;
	}

	/**
	 * Returns the short name of the next new archive that would be created if
	 * the user asks for it.
	 * 
	 * @return The name of the new archive
	 */
	public final String getNewArchiveName() {
		final SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(context.getString(R.string.db_archive_table_name), new String[] { "name" },
				"name LIKE \"" + context.getString(R.string.db_new_archive_name) + "%\"", null, null, null,
				"date_added DESC");
		String name;
		if (cursor.getCount() > 0) {
			int lastNumber = 0;
			// The newest name that ends in "#n" gives the number: one renamed "New archive..." may have none
			for (int i = 0; lastNumber == 0 && cursor.moveToPosition(i); i++) {
				String lastName = cursor.getString(0);
				try {
					lastNumber = Integer.parseInt(lastName.substring(lastName.lastIndexOf("#") + 1));
				} catch (NumberFormatException e) {
				}
			}
			name = context.getString(R.string.db_new_archive_name) + " #" + Integer.toString(lastNumber + 1);
		} else {
			name = context.getString(R.string.db_new_archive_name) + " #1";
		}
		cursor.close();

		return name;
	}

	/**
	 * Returns the list of all the tags that are in use in this database.
	 */
	public final ArrayList getAllTags() {
		ArrayList tags = new ArrayList();
		final SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(context.getString(R.string.db_tag_table_name), new String[] { "name" },
				null, null, null, null, "name");
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			tags.add(cursor.getString(0));
		}
		cursor.close();

		return tags;
	}
	
	/**
	 * Returns the list of all the archives in use in this database.
	 */
	public final ArrayList getArchives(SortOrder sortOrder) {
		ArrayList archives = new ArrayList();
		final SQLiteDatabase db = getReadableDatabase();
		String sortStr = "name";
		// NAME and SIZE sort ascending, DATE newest first; the initial "name" is the fallback.
		switch(sortOrder) {
		case NAME:
			sortStr = "name";
			break;
		case SIZE:
			sortStr = "size";
			break;
		case DATE:
			sortStr = "date_added DESC";
			break;
		}
		Cursor cursor = db.query(context.getString(R.string.db_archive_table_name), new String[] { "full_path", "name", "nb_files", "size", "last_position", "date_added" },
				null, null, null, null, sortStr);
		// One parser is reused for every row; rows with an unparseable date get a null date
		// instead of being dropped.
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			try {
				archives.add(new GhostArchiver.ArchiveInfo(cursor.getString(1), cursor.getString(0), cursor.getLong(2),
						cursor.getLong(3), parser.parse(cursor.getString(5))));
			} catch (ParseException e) {
				Log.e("FotoStop", "Error: " + e.getMessage());
				archives.add(new GhostArchiver.ArchiveInfo(cursor.getString(1), cursor.getString(0), cursor.getLong(2),
						cursor.getLong(3), null));
			}
		}
		cursor.close();

		return archives;
	}

	/**
	 * Returns the list of all the tags assigned at a given position in an
	 * archive.
	 * 
	 * @param archive
	 * @param position
	 * @return The tag names.
	 */
	public final ArrayList getImageTags(GhostArchiver.ArchiveInfo archive, int position) {
		ArrayList tags = new ArrayList();
		final SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(context.getString(R.string.query_getimagetags), new String[] {
				archive.getFullPath(), Long.toString(archive.getSize()), Integer.toString(position) });
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			tags.add(cursor.getString(0));
		}
		cursor.close();

		return tags;
	}

	/**
	 * Removes an archive from the internal database.
	 * 
	 * @param archive
	 */
	public final void deleteArchive(final GhostArchiver.ArchiveInfo archive) {
		final SQLiteDatabase db = getWritableDatabase();
		db.delete(context.getString(R.string.db_archive_table_name), "full_path=? AND size=?",
				new String[] { archive.getFullPath(), Long.toString(archive.getSize()) });
	}

	/**
	 * Updates the last position to reach for the given archive.
	 * 
	 * @param archive
	 * @param lastPosition
	 */
	public final void setLastPosition(final GhostArchiver.ArchiveInfo archive, int lastPosition) {
		ContentValues update = new ContentValues();
		update.put("last_position", lastPosition);
		getWritableDatabase().update(context.getString(R.string.db_archive_table_name), update,
				"full_path=? AND size=?",
				new String[] { archive.getFullPath(), Long.toString(archive.getSize()) });
	}

	/**
	 * Closes the internal database connections.
	 */
	@Override
	public final void close() {
		// Both getters return the helper's single cached connection, so the second call may reopen
		// what the first just closed.
		getReadableDatabase().close();
		getWritableDatabase().close();
	}

	/**
	 * Adds a new tag to the database.
	 * 
	 * @param name
	 */
	public final void addTag(final String name) {
		ContentValues insert = new ContentValues();
		insert.put("name", name);
		// insertOrThrow raises an exception on constraint failure, such as a duplicate tag if the
		// schema forbids one, instead of returning -1.
		getWritableDatabase().insertOrThrow(context.getString(R.string.db_tag_table_name),
				context.getString(R.string.db_tag_col_hack), insert);
	}

	/**
	 * Removes the specified tag at a given position in an archive.
	 * 
	 * @param tag
	 * @param archive
	 * @param position
	 */
	public final void removeTagFromImage(final String tag, final GhostArchiver.ArchiveInfo archive, int position) {
		final SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(context.getString(R.string.db_archive_table_name), new String[] { "id" },
				"full_path=? AND size=?",
				new String[] { archive.getFullPath(), Long.toString(archive.getSize()) }, null, null, null);
		// The archive and the tag must both exist; a missing row makes getString throw before
		// anything is deleted.
		cursor.moveToPosition(0);
		String archiveId = cursor.getString(0);
		cursor.close();

		cursor = db.query(context.getString(R.string.db_tag_table_name), new String[] { "id" }, "name=?",
				new String[] { tag }, null, null, null);
		cursor.moveToPosition(0);
		String tagId = cursor.getString(0);
		cursor.close();

		getWritableDatabase().delete(context.getString(R.string.db_tag_archive_table_name), "archive_id=? AND archive_position=?"
				+ " AND tag_id=?", new String[] { archiveId, Integer.toString(position), tagId });
	}

	/**
	 * Renames a tag.
	 * 
	 * @param originalName
	 * @param newName
	 */
	public final void renameTag(final String originalName, final String newName) {
		ContentValues update = new ContentValues();
		update.put("name", newName);
		getWritableDatabase().update(context.getString(R.string.db_tag_table_name), update, "name=?",
				new String[] { originalName });
	}

	/**
	 * Adds a set of tags to a given position in a given archive.
	 * 
	 * @param tags
	 * @param archive
	 * @param position
	 */
	public final void addTagsToImage(final ArrayList tags, final GhostArchiver.ArchiveInfo archive, int position) {
		final SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(context.getString(R.string.db_archive_table_name), new String[] { "id" },
				"full_path=? AND size=?",
				new String[] { archive.getFullPath(), Long.toString(archive.getSize()) }, null, null, null);
		cursor.moveToPosition(0);
		String archiveId = cursor.getString(0);
		cursor.close();

		// Each tag is quoted and escaped, then joined with commas for the IN clause, e.g.
		// ["a","b"] gives 'a','b'. An empty list gives an empty IN clause, which adds nothing.
		String tagsList = new String();
		for (Iterator i = tags.iterator(); i.hasNext();) {
			String tag = (String) i.next();
			tagsList += DatabaseUtils.sqlEscapeString(tag) + ",";
		}
		tagsList = tagsList.substring(0, Math.max(tagsList.length() - 1, 0));

		cursor = db.query(context.getString(R.string.db_tag_table_name), new String[] { "id" }, "name IN ("
				+ tagsList + ")", null, null, null, null);
		ContentValues insert = new ContentValues();
		insert.put("archive_id", archiveId);
		insert.put("archive_position", position);
		// The same ContentValues is reused with only tag_id replaced per row; a constraint
		// violation, presumably from an existing pairing, is swallowed so the remaining tags still
		// get added.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			insert.put("tag_id", cursor.getString(0));
			try {
				getWritableDatabase().insertOrThrow(context.getString(R.string.db_tag_archive_table_name),
						context.getString(R.string.db_tag_archive_col_hack), insert);
			} catch (SQLiteConstraintException e) {
			}
		}
		cursor.close();
	}

	/**
	 * Adds a new archive to this database.
	 * 
	 * @param archive The archive to add
	 * @return False if the archive is already in, true if it was successfully
	 *         added.
	 */
	public final boolean addArchive(final GhostArchiver.ArchiveInfo archive) {
		// Duplicates are detected by full path only, though other queries key on path plus size.
		if (getArchiveInfo(archive.getFullPath()) != null) {
			return false;
		} else {
			ContentValues insert = new ContentValues();
			insert.put("full_path", archive.getFullPath());
			insert.put("name", archive.getShortName());
			insert.put("nb_files", archive.getNbFiles());
			// New archives start at the first image; date_added is not set here, so its value
			// comes from the table definition.
			insert.put("last_position", 0);
			insert.put("size", archive.getSize());
			getWritableDatabase().insert(context.getString(R.string.db_archive_table_name),
					context.getString(R.string.db_archive_col_hack), insert);
			return true;
		}
	}

	/**
	 * Checks whether a particular tag exists for a given image position in an
	 * archive.
	 * 
	 * @param tag
	 * @param archive
	 * @param position
	 * @return True or false
	 */
	public final boolean hasTag(final String tag, final GhostArchiver.ArchiveInfo archive, int position) {
		ArrayList tagList = getImageTags(archive, position);
		for (final String t : (ArrayList<String>) tagList) {
			if (t.equals(tag))
				return true;
		}
		return false;
	}

	/**
	 * Returns the list of all the positions in the archive which have pictures
	 * that match the given tags.
	 * 
	 * @param tags
	 * @param archive
	 * @return An array of positions, or null if there are none
	 */
	public final int[] getImagePositionsForTags(ArrayList tags, GhostArchiver.ArchiveInfo archive) {
		// Empty input returns null rather than an empty array, matching the no-match case below.
		if (tags.size() == 0)
			return null;

		final SQLiteDatabase db = getReadableDatabase();

		String tagsList = new String();
		for (Iterator i = tags.iterator(); i.hasNext();) {
			String tag = (String) i.next();
			tagsList += DatabaseUtils.sqlEscapeString(tag) + ",";
		}
		tagsList = tagsList.substring(0, Math.max(tagsList.length() - 1, 0));

		// The escaped tag list is formatted into the query text itself; only path and size are
		// bound parameters.
		Cursor cursor = db.rawQuery(String.format(context.getString(R.string.query_getimagesposfortags), tagsList),
				new String[] { archive.getFullPath(), Long.toString(archive.getSize()) });
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		int[] pos = new int[cursor.getCount()];
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			pos[i] = cursor.getInt(0);
		}
		cursor.close();

		return pos;
	}

	/**
	 * Removes all the tags assigned to a given position in an archive
	 * 
	 * @param archive
	 * @param position
	 */
	public final void clearTagsAtPosition(GhostArchiver.ArchiveInfo archive, int position) {
		final SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(context.getString(R.string.db_archive_table_name), new String[] { "id" },
				"full_path=? AND size=?",
				new String[] { archive.getFullPath(), Long.toString(archive.getSize()) }, null, null, null);
		cursor.moveToPosition(0);
		String archiveId = cursor.getString(0);
		cursor.close();

		getWritableDatabase().delete(context.getString(R.string.db_tag_archive_table_name), "archive_id=? AND archive_position=?",
				new String[] { archiveId, Integer.toString(position) });
	}

	/**
	 * Removes a tag from the tag table.
	 */
	public final void deleteTag(final String tag) {
		getWritableDatabase().delete(context.getString(R.string.db_tag_table_name), "name=?", new String[] { tag });
	}

	/**
	 * Called when the SQLite database is first created. Runs every non-empty
	 * line of the creation script in a single transaction.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Statements must each sit on a single line of the script, since it is split on newlines;
		// blank lines are skipped.
		String[] queries = context.getString(R.string.GhostDatabase_onCreate).split("\n");
		db.beginTransaction();
		try {
			for (String query : queries) {
				String cleanQuery = query.trim();
				if (cleanQuery.length() > 0)
					db.execSQL(query);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e("FotoStop", "Error create tables: " + e.getMessage());
			// Rethrown after logging so the failed transaction is rolled back and creation is not
			// treated as done.
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Database upgrades are not handled.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
