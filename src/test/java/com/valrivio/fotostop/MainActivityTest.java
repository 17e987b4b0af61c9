/*
 * Robolectric tests of the archive list screen. Rows are written straight into ArchiveDatabase,
 * each with a zero-filled file of the given size on disk; MainActivity is then started and waited
 * on until its background load replaces the loading title. One test checks row texts, date
 * wording, the bold date and that the chosen sort order carries over to a new activity. The other
 * drives the long-press menu for info, rename and remove, checking files on disk and database rows
 * after each step.
 */
package com.valrivio.fotostop;

import static com.valrivio.fotostop.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.widget.TextView;

import ghost.archiver.GhostArchiver;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Opened on the application context; the tests expect the rows added here to be the ones the
     * activity lists.
     */
    private final ArchiveDatabase database = new ArchiveDatabase(RuntimeEnvironment.getApplication());
    private File storage;

    @Before
    public void licence() {
        storage = storage();
        accepted();
    }

    /**
     * The file name is the lower-cased name with ".gar", and its length is size, so an archive
     * added with size 900 shows "Size: 900.00 B". dateAdded is an SQL expression pasted into the
     * UPDATE, such as a datetime() call or a quoted literal; null keeps the date set on insert.
     */
    private GhostArchiver.ArchiveInfo add(File dir, String name, int files, int size, String dateAdded) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name.toLowerCase() + ".gar"); // a scan names sea.gar "Sea"
        Files.write(file.toPath(), new byte[size]);
        GhostArchiver.ArchiveInfo archive = new GhostArchiver.ArchiveInfo(name, file.getAbsolutePath(), files, size, null);
        database.addArchive(archive);
        if (dateAdded != null) {
            database.getWritableDatabase().execSQL("UPDATE archives SET date_added = " + dateAdded + " WHERE name = ?",
                    new Object[] { name });
        }
        return archive;
    }

    private static MainActivity open() {
        return listed(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Position counts visible child views, so it matches the list only while every row fits on
     * screen.
     */
    private static String row(MainActivity list, int position, int id) {
        return ((TextView) list.archiveList.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Long-presses a row and picks an item of its context menu: 0 info, 1 rename, 2 remove. */
    private static void contextMenu(MainActivity list, int position, int item) {
        list.archiveList.showContextMenuForChild(list.archiveList.getChildAt(position));
        idle();
        choose(item);
    }

    @Test
    public void rowsShowNameCountAndDateAndTheSortOrderIsRemembered() throws Exception {
        GhostArchiver.ArchiveInfo seen = add(storage, "Zoo", 3, 500, null);
        // Zoo has 3 images and the last one seen is index 2, the final one, so no image is left
        // after it and its date shows bold.
        database.setLastPosition(seen, 2);
        add(storage, "Alps", 1, 900, "datetime('now', 'localtime', '-1 day')");
        add(storage, "Moon", 2, 100, "'2001-02-03 10:00:00'");
        MainActivity list = open();
        // The home and sort buttons must be tall enough to show their text whole.
        wordsShow(list, R.id.btn_go_home, R.id.btn_sort);

        // Newest first by default; bold when no image is left after the last one seen
        assertEquals("3 archives", list.titleView.getText().toString());
        assertEquals("Zoo", row(list, 0, android.R.id.text1));
        assertEquals("3 images", row(list, 0, android.R.id.text2));
        assertEquals("Today", row(list, 0, R.id.datetime));
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) list.archiveList.getChildAt(0).findViewById(R.id.datetime)).getTypeface());
        assertEquals("1 image", row(list, 1, android.R.id.text2));
        // Moon was never opened, so its date keeps the normal typeface.
        assertEquals(Typeface.DEFAULT, ((TextView) list.archiveList.getChildAt(2).findViewById(R.id.datetime)).getTypeface());
        assertTrue(row(list, 2, R.id.datetime).contains("2001"));
        // The "Yesterday" check is skipped on the first day of a month.
        if (java.time.LocalDate.now().getDayOfMonth() > 1) {
            assertEquals("Yesterday", row(list, 1, R.id.datetime));
        }

        // Sort item 1 puts Moon first and Alps last; the fresh activity opened next shows the same
        // order, so the choice is stored.
        click(list, R.id.btn_sort);
        choose(1);
        listed(list);
        assertEquals("Moon", row(list, 0, android.R.id.text1));
        assertEquals("Alps", row(open(), 2, android.R.id.text1));
        click(list, R.id.btn_sort);
        choose(0);
        listed(list);
        assertEquals("Alps", row(open(), 0, android.R.id.text1));
    }

    @Test
    public void contextMenuShowsInfoRenamesAndRemoves() throws Exception {
        GhostArchiver.ArchiveInfo alps = add(storage, "Alps", 1, 900, null);
        add(new File(storage, "Photos"), "Moon", 2, 100, null);
        add(new File(storage, "Photos"), "Sea", 1, 50, null);
        MainActivity list = open();

        contextMenu(list, 0, 0);
        // Info gives the full path, image count and size with two decimals and a unit.
        assertEquals("Path: " + alps.getFullPath() + "\nImages: 1\nSize: 900.00 B", shadowMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        contextMenu(list, 1, 1);
        // A name of blanks is refused quietly; the row keeps "Moon".
        type("  ");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Moon", row(list, 1, android.R.id.text1));
        // The name of an archive in the same folder is taken; one used only in another folder is free
        contextMenu(list, 1, 1);
        type("sea");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Name already used", title(top()));
        press(AlertDialog.BUTTON_POSITIVE);
        // After the refused rename, both files in Photos are still there under their own names.
        assertTrue(new File(storage, "Photos/moon.gar").exists());
        assertTrue(new File(storage, "Photos/sea.gar").exists());
        contextMenu(list, 1, 1);
        // Alps exists only in the storage root, so the name is free inside Photos; the typed
        // "alps" comes out as "Alps" in both the row and the file name.
        type("alps");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Alps", row(list, 1, android.R.id.text1));
        assertTrue(new File(storage, "Photos/Alps.gar").exists());
        assertFalse(new File(storage, "Photos/moon.gar").exists());
        // An archive file that no scan has listed yet is not overwritten
        File trip = new File(storage, "Photos/Trip.gar");
        Files.write(trip.toPath(), new byte[] { 7, 7, 7 });
        contextMenu(list, 1, 1);
        type("trip");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Name already used", title(top()));
        press(AlertDialog.BUTTON_POSITIVE);
        // The unlisted Trip.gar keeps its 3 bytes, and the archive keeps its earlier name and
        // path.
        assertEquals(3, trip.length());
        assertTrue(new File(storage, "Photos/Alps.gar").exists());
        assertEquals("Alps", database.getArchiveInfo(new File(storage, "Photos/Alps.gar").getAbsolutePath()).getShortName());

        // Row 0 is the root-folder Alps; removing it deletes the file and the database row.
        contextMenu(list, 0, 2);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Archive removed", ShadowToast.getTextOfLatestToast());
        assertEquals("2 archives", list.titleView.getText().toString());
        assertFalse(new File(alps.getFullPath()).exists());
        assertNull(database.getArchiveInfo(alps.getFullPath()));

        // The home button only finishes this activity.
        click(list, R.id.btn_go_home);
        assertTrue(list.isFinishing());
    }

    private static String shadowMessage() {
        return org.robolectric.Shadows.shadowOf(top()).getMessage().toString();
    }
}
