/*
 * Robolectric tests of the picture picker. Each test starts from three one-colour PNG files in a
 * DCIM folder, served through a stub media provider, after the licence has been accepted on the
 * home screen. The tests drive the picker as a user would, with the Screens helpers: taps, menu
 * items, dialog buttons and typed text. They then check the result by reopening the written
 * archive with GhostArchiver, reading the archive database, the latest toast and the files left in
 * the gallery folder.
 */
package com.valrivio.fotostop;

import static com.valrivio.fotostop.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import fotostop.host.MediaStoreStub;
import ghost.archiver.AESCrypto;
import ghost.archiver.GhostArchiver;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics let Bitmap.compress in picture() write real PNG data, which the picker then has
 * to decode and lay out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerActivityTest {
    /**
     * External storage root; the picker writes its New_archive_N.gar files here.
     */
    private File storage;
    /**
     * Folder of the three test pictures, watched after each run for deleted originals.
     */
    private File gallery;

    @Before
    public void gallery() throws Exception {
        storage = storage();
        gallery = new File(storage, "DCIM");
        // Ids 1, 2, 3 by name; the picker shows the newest id first: c, b, a
        picture(gallery, "a.png", Color.RED);
        picture(gallery, "b.png", Color.GREEN);
        picture(gallery, "c.png", Color.BLUE);
        // The stub gets the folder before the provider is registered under the "media" authority,
        // the one MediaStore URIs resolve to.
        MediaStoreStub.serve(gallery);
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // Each activity of the app sits behind the licence, so it is accepted before any picker is
        // built.
        accepted();
    }

    /**
     * A null intent is a plain launch with the gallery; idle() then lets the picker finish loading
     * before the test touches it.
     */
    private static ImagePickerActivity open(Intent intent) {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        idle();
        return picker;
    }

    /** Touches the picture low in the middle (the overlay shows), then the select control. */
    private static void select(ImagePickerActivity picker) {
        // E.g. a 480 by 800 decor view gets its first tap at (240, 640), below the middle of the
        // picture.
        tap(picker, picker.getWindow().getDecorView().getWidth() / 2f, picker.getWindow().getDecorView().getHeight() * 0.8f);
        tap(picker, picker.controllerLayout.selectControl);
    }

    /** The password twice, then waits for the question on the originals. */
    private static void password(String first, String second) {
        // Checking the title first makes a wrong dialog fail here rather than take the typed text.
        assertEquals("Archive password", title(top()));
        // Fills the first and second visible text fields of the dialog, in that order.
        type(first, second);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Reads an archive the way the picker wrote it; load fails with BadSignatureException when the
     * password does not match.
     */
    private static GhostArchiver open(File archive, String password) throws Exception {
        GhostArchiver archiver = new GhostArchiver();
        archiver.useCrypto(new AESCrypto(password));
        archiver.load(archive.getPath());
        return archiver;
    }

    @Test
    public void twoSelectedPicturesGoInAnArchiveAndTheOriginalsStayOrGo() throws Exception {
        ImagePickerActivity picker = open(null);
        // With nothing selected the item is disabled, so menu() returns false without choosing it.
        assertFalse(menu(picker, R.id.menu_add_sel_to_archive));
        // The first picture shown is c.png at position 0; a tap on the right edge moves to b.png
        // at position 1.
        select(picker);
        tapSide(picker, true);
        select(picker);
        assertEquals(Arrays.asList(0, 1), picker.selectedPositions);
        assertTrue(menu(picker, R.id.menu_add_sel_to_archive));
        assertEquals("Put the 2 selected pictures in a new archive?", org.robolectric.Shadows.shadowOf(top()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        password("pw", "pw");
        // The archive is written in the background, so this polls until the question on the
        // originals appears.
        until(() -> "Delete the originals".equals(title(top())));
        // The negative answer keeps the originals; the three gallery files are counted below.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Archive New archive #1 created", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());

        File archive = new File(storage, "New_archive_1.gar");
        GhostArchiver archiver = open(archive, "pw");
        assertEquals(2, archiver.getNumFiles());
        // Entries keep selection order: position 0 (c.png) first, then position 1 (b.png).
        assertEquals("c.png", archiver.getFileNameAtPos(0));
        assertEquals("b.png", archiver.getFileNameAtPos(1));
        assertEquals(2, picker.database.getArchiveInfo(archive.getAbsolutePath()).getNbFiles());
        assertEquals(3, gallery.list().length);

        // A second picker, this time answering yes to deleting the original, so c.png leaves the
        // gallery.
        picker = open(null);
        select(picker);
        menu(picker, R.id.menu_add_sel_to_archive);
        press(AlertDialog.BUTTON_POSITIVE);
        password("x", "x");
        until(() -> "Delete the originals".equals(title(top())));
        press(AlertDialog.BUTTON_POSITIVE);
        until(picker::isFinishing);
        // Sorted because File.list gives no fixed order.
        assertEquals(Arrays.asList("a.png", "b.png"), Arrays.asList(gallery.list()).stream().sorted().toList());
        // The second archive takes the next number after New_archive_1.
        assertEquals("c.png", open(new File(storage, "New_archive_2.gar"), "x").getFileNameAtPos(0));
    }

    @Test
    public void aSharedPictureMakesAOnePictureArchive() throws Exception {
        // Media id 2 is b.png, the second file added in setup.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"));
        // Turned while it asks: the activity is made again with the same intent
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, share).setup().recreate().get();
        idle();
        assertEquals("Put the 1 selected picture in a new archive?", org.robolectric.Shadows.shadowOf(top()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        password("pw", "pw");
        until(() -> "Delete the originals".equals(title(top())));
        press(AlertDialog.BUTTON_NEGATIVE);
        GhostArchiver archiver = open(new File(storage, "New_archive_1.gar"), "pw");
        assertEquals(1, archiver.getNumFiles());
        assertEquals("b.png", archiver.getFileNameAtPos(0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aFailedSaveSaysSoAndARenamedNewArchiveLeavesTheNumbering() throws Exception {
        ImagePickerActivity picker = open(null);
        // The folder for new archives is gone
        PreferenceManager.getDefaultSharedPreferences(picker).edit().putString("pref_partial_scan_from_directory", "gone").commit();
        select(picker);
        menu(picker, R.id.menu_add_sel_to_archive);
        press(AlertDialog.BUTTON_POSITIVE);
        password("pw", "pw");
        // The save fails in the background; the test waits for its toast.
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Archive not created", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed after a failure, not left spinning.
        assertFalse(picker.progressDialog.isShowing());

        // The newest "New archive..." was renamed without a number
        PreferenceManager.getDefaultSharedPreferences(picker).edit().putString("pref_partial_scan_from_directory", "/").commit();
        // A newer database row named "New archive trip" has no number, yet the next archive is
        // still #1, so this row does not shift the numbering.
        picker.database.addArchive(new GhostArchiver.ArchiveInfo("New archive trip", new File(storage, "trip.gar").getPath(), 1, 10, null));
        menu(picker, R.id.menu_add_sel_to_archive);
        press(AlertDialog.BUTTON_POSITIVE);
        password("pw", "pw");
        until(() -> "Delete the originals".equals(title(top())));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Archive New archive #1 created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void differentPasswordsWriteNothingAndMultiSelectTakesAllOrNone() throws Exception {
        ImagePickerActivity picker = open(null);
        menu(picker, R.id.menu_multi_select);
        // Item 2 of the multi-select dialog selects all three positions; item 3 below clears the
        // selection.
        choose(2);
        assertEquals("All pictures selected", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(0, 1, 2), picker.selectedPositions);
        menu(picker, R.id.menu_add_sel_to_archive);
        press(AlertDialog.BUTTON_POSITIVE);
        password("one", "two");
        // Differing passwords open a "Passwords differ" dialog instead of saving.
        assertEquals("Passwords differ", title(top()));
        // One more idle so that any late background write would have shown up before the .gar
        // files are counted.
        idle();
        assertEquals(0, storage.list((dir, name) -> name.endsWith(".gar")).length);

        // Closes the "Passwords differ" dialog.
        press(AlertDialog.BUTTON_POSITIVE);
        menu(picker, R.id.menu_multi_select);
        choose(3);
        assertEquals("No picture selected", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.selectedPositions.isEmpty());
        assertFalse(menu(picker, R.id.menu_add_sel_to_archive));
    }
}
