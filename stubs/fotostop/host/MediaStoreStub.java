/*
 * Stand-in for the device's media store, for running FotoStop under Robolectric, where no device
 * provides one. It is a ContentProvider for the authority "media" that serves the image files of
 * one folder as rows (_id, _data), and it answers only the app's own calls: a query of
 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI (the picker's projection and its "-_id" order, newest
 * id first), a query of one item (.../images/media/N), openFile of an item (the file's bytes) and
 * delete of an item (row and file gone).
 */
package fotostop.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class MediaStoreStub extends ContentProvider {
    private static File folder;

    /** Images by id, numbered from 1 in the order of their file names. */
    private final TreeMap<Long, File> images = new TreeMap<>();

    /** The folder whose pictures the next registered stand-in serves. */
    public static void serve(File pictures) {
        folder = pictures;
    }

    @Override
    public boolean onCreate() {
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                    images.put((long) images.size() + 1, file);
                }
            }
        }
        return true;
    }

    /** The id of an item uri (.../images/media/N), or null for the whole collection. */
    private static Long itemId(Uri uri) {
        return uri.getPathSegments().size() == 4 ? Long.valueOf(uri.getLastPathSegment()) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection and its arguments are ignored here, unlike the device's media store, which
        // filters rows by them.
        String[] columns = projection != null ? projection
                : new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
        Long id = itemId(uri);
        NavigableMap<Long, File> rows = id == null ? images : images.subMap(id, true, id, true);
        if (sortOrder != null && sortOrder.startsWith("-")) {
            rows = rows.descendingMap();
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map.Entry<Long, File> row : rows.entrySet()) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = MediaStore.Images.Media._ID.equals(columns[i]) ? row.getKey() : row.getValue().getPath();
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = images.get(itemId(uri));
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The mode is ignored, and the file always opens read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = images.remove(itemId(uri));
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the app inserts nothing in the media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app updates nothing in the media store");
    }
}
