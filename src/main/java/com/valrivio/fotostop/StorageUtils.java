/*
 * Static helpers for the app's folders on external storage and for a cache of downscaled images.
 * The three folder paths sit under one base folder. createDirectories and the clear methods each
 * start a new thread running DirectoryCreator or DirectoryCleaner, and return without waiting.
 * loadCachedBitmap names a cache file after an MD5 hash of the image URI's path. It copies and
 * shrinks the image on first use and decodes the cached file after that. Other helpers look up an
 * image's file path through MediaStore, turn a user-entered folder into an absolute path and show
 * an alert when storage is unavailable.
 */
package com.valrivio.fotostop;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// Utilities to read and write to secondary storage
public final class StorageUtils {
    /**
     * Evaluated once when the class loads, so the three folder paths keep the storage root as it
     * was at that moment.
     */
    private static String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.valrivio.fotostop/";
    public static final String cacheDir = baseDir + "cache/";
    public static final String tmpDir = baseDir + "tmp/";
    public static final String shareDir = baseDir + "sh/";

    public static Bitmap loadCachedBitmap (ContentResolver cr, Uri uri) {
        String path;
        Bitmap bmp = null;
        try {
            String imgName = uri.getPath();
            MessageDigest mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(imgName.getBytes(), 0, imgName.getBytes().length);
            // The digest is formatted as 32 zero-padded, upper-case hex digits, so the same URI
            // path always maps to the same cache file name.
            String imgNameMD5 = String.format("%1$032X", new BigInteger(1, mdEnc.digest()));
            path = cacheDir + imgNameMD5;
            
            // We load the resized bitmap:
            // 1) If the bitmap is already cached, we load it from cache
            // 2) Otherwise the bitmap is loaded from the gallery, cached and resized
            File cache = new File(path);
            // On a cache miss, the full image is copied into the cache file, its size is read, and
            // then the same file is overwritten with a downsampled JPEG.
            if (! cache.exists()) {
                InputStream image = cr.openInputStream(uri);
                int nRead;
                byte[] data = new byte[4096];
                OutputStream cacheOut = new FileOutputStream(path);
                while ((nRead = image.read(data, 0, data.length)) != -1) {
                    cacheOut.write(data, 0, nRead);
                }
                image.close();
                cacheOut.close();
                BitmapFactory.Options bmo = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without loading pixels, so bmp
                // is null after the next call.
                bmo.inJustDecodeBounds = true;

                // Just get the bitmap size
                bmp = BitmapFactory.decodeFile(path, bmo);
                // Integer division happens before the round, so the result is already truncated.
                // For example, a width of 1600 gives 3, which the decoder rounds down to a power
                // of two, 2. A width under 512 gives 0, which decodes at full size.
                int scale = Math.round(bmo.outWidth / 512);
                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inSampleSize = scale;
                bmp = BitmapFactory.decodeFile(path, options);
                cacheOut = new FileOutputStream(path);
                // The cached copy is always re-encoded as JPEG at quality 100, whatever the source
                // format was.
                bmp.compress(CompressFormat.JPEG, 100, cacheOut);
                cacheOut.close();
            } else {
                bmp = BitmapFactory.decodeFile(cache.getAbsolutePath());
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (NoSuchAlgorithmException ex) {
            Log.e("FotoStop","Can't use MD5 for message digest. Image caching disabled.");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return bmp;
    }

    public static String getFilePath(ContentResolver cResolver, Uri uri){
        Cursor mCursor = cResolver.query(uri,
        new String[]{ MediaStore.Images.ImageColumns.DATA },
        null, null, null);
        // Reads the DATA column of the first row only. A result without that column throws
        // IllegalArgumentException.
        int column_index = mCursor
            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        mCursor.moveToFirst();
        String filePath = mCursor.getString(column_index);
        mCursor.close();
        return filePath;
    }

    /**
     * For example, "DCIM/Photos" becomes "/DCIM/Photos/", and an empty string becomes "/". In both
     * cases the storage root is then prefixed, so the result is absolute and ends with "/".
     */
    public static String resolvePath(String path) {
        // Make sure there is a leading /
        if (! path.startsWith("/")) {
            path = "/" + path;
        }

        // Make sure there is a trailing /
        if (! path.endsWith("/")) {
            path += "/";
        }

        // Remove any happening //
        path = path.replaceAll("//", "/");

        // Resolve the final absolute path for this directory
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + path;

        return path;
    }

    public static void createDirectories() {
        // Returns before the folders exist, so callers cannot assume they are present right after
        // this call.
        new Thread(new DirectoryCreator()).start();
    }

    public static void showStorageUnavailableDialog(Context context, DialogInterface.OnClickListener o) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.alert_ext_storage_not_available_message))
            .setTitle(context.getString(R.string.alert_ext_storage_not_available_title))
            .setPositiveButton(android.R.string.ok, new ChainedClickListener(o));
        builder.show();
    }

    // Delete the files of the directory in a separate thread
    private static void deleteFilesIn(String directory) {
        // DirectoryCleaner deletes only the entries directly inside the folder. File.delete fails
        // on a subfolder that is not empty, so such a subfolder stays.
        new Thread(new DirectoryCleaner(directory)).start();
    }

    public static void clearCache() {
        deleteFilesIn(cacheDir);
    }

    public static void clearTmp() {
        deleteFilesIn(tmpDir);
    }

    public static void clearShareDir() {
        deleteFilesIn(shareDir);
    }
}
