/*
 * Robolectric tests of the picture viewer on a four-picture archive of one-colour PNGs, registered
 * in the database with Sea and Sun added as tags before each test. open() starts the viewer from a
 * data URI, as the archive list does, and answers the password prompt; loaded() then waits until a
 * background load has finished and reached the views. The tests cover refused passwords and
 * damaged files, browsing by side taps, the remembered position, the menu actions, tags and the
 * star, the tag filter, and the slideshow. Because the overlay and the slideshow run on timers,
 * steps are spaced with idle(), wait() and until().
 */
package com.valrivio.fotostop;

import static com.valrivio.fotostop.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import ghost.archiver.GhostArchiver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActivityTest {
    /**
     * Used to prepare rows before the viewer opens and to read back the positions and tags that
     * the viewer writes.
     */
    private final ArchiveDatabase database = new ArchiveDatabase(RuntimeEnvironment.getApplication());
    private File storage;
    private File[] pictures;
    private GhostArchiver.ArchiveInfo archive;
    /**
     * Kept so that a test can pause the viewer, which is when the current position gets stored.
     */
    private ActivityController<ImageActivity> controller;

    @Before
    public void holiday() throws Exception {
        storage = storage();
        accepted();
        File dcim = new File(storage, "DCIM");
        pictures = new File[] { picture(dcim, "a.png", Color.RED), picture(dcim, "b.png", Color.GREEN),
                picture(dcim, "c.png", Color.BLUE), picture(dcim, "d.png", Color.WHITE) };
        File file = archive(storage, "Holiday.gar", "pw", pictures);
        // The row records 4 files and the file length, matching the archive that was just written.
        archive = new GhostArchiver.ArchiveInfo("Holiday", file.getAbsolutePath(), 4, file.length(), null);
        database.addArchive(archive);
        database.addTag("Sea");
        database.addTag("Sun");
    }

    /** Opens the viewer on an archive as the archive list does, and types the password. */
    private ImageActivity open(String path, String password) {
        // The activity is set up, then idle() lets the password dialog appear before its title is
        // asserted.
        controller = Robolectric.buildActivity(ImageActivity.class, new Intent().setData(Uri.parse(path))).setup();
        ImageActivity viewer = controller.get();
        idle();
        assertEquals("Password", title(top()));
        type(password);
        press(AlertDialog.BUTTON_POSITIVE);
        return viewer;
    }

    private ImageActivity open() {
        ImageActivity viewer = open(archive.getFullPath(), "pw");
        loaded(viewer);
        return viewer;
    }

    /** Waits for the picture that is loading in the background to show. */
    private static void loaded(ImageActivity viewer) {
        idle();
        // A set archiveInfo and a cleared loading flag mean the load has ended; the last idle()
        // lets the result reach the image and overlay views.
        until(() -> viewer.archiveInfo != null && !viewer.loading);
        idle();
    }

    private static String counter(ImageActivity viewer) {
        // The overlay's first child is the counter, shown as index plus one over the total, e.g.
        // "3 / 4" at index 2.
        return ((TextView) viewer.controllerLayout.getChildAt(0)).getText().toString();
    }

    private static List<String> shownTags(ImageActivity viewer) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < viewer.tagLayout.getChildCount(); i++) {
            tags.add(((TextView) viewer.tagLayout.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    /** Ticks the items of the multiple-choice dialog on top, then presses a button. */
    private static void tick(int button, int... items) {
        ListView list = top().getListView();
        for (int item : items) {
            list.performItemClick(list.getChildAt(item), item, item);
        }
        press(button);
    }

    /** Waits for the overlay to be hidden, then touches the picture so that it shows. */
    private static void showOverlay(ImageActivity viewer) {
        // The overlay hides by itself after a while, so the test waits for that before the touch
        // that brings it back.
        until(() -> viewer.controllerLayout.getVisibility() == View.INVISIBLE);
        touchMiddle(viewer);
    }

    private static void touchMiddle(ImageActivity viewer) {
        View window = viewer.getWindow().getDecorView();
        // Mid-width and 80% down the window: the tests use this point to show the overlay and to
        // pause or resume the slideshow, not to change pictures.
        tap(viewer, window.getWidth() / 2f, window.getHeight() * 0.8f);
    }

    private static void wait(int seconds) {
        // Four idle() passes for each second asked, so wait(3) runs twelve passes.
        for (int i = 0; i < seconds * 4; i++) {
            idle();
        }
    }

    @Test
    public void aWrongPasswordOrADamagedArchiveIsRefusedAndCancelCloses() throws Exception {
        // A wrong password gives the read error, and its positive button closes the viewer.
        ImageActivity viewer = open(archive.getFullPath(), "wrong");
        assertEquals("Cannot read archive", title(top()));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(viewer.isFinishing());

        File damaged = new File(storage, "Damaged.gar");
        // A five-byte file is not a readable archive, so opening it fails with a different title,
        // and the negative button closes the viewer.
        Files.write(damaged.toPath(), new byte[] { 1, 2, 3, 4, 5 });
        viewer = open(damaged.getPath(), "pw");
        assertEquals("Cannot open archive", title(top()));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(viewer.isFinishing());

        viewer = Robolectric.buildActivity(ImageActivity.class, new Intent().setData(Uri.parse(archive.getFullPath()))).setup().get();
        // The neutral button of the password prompt also closes the viewer.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(viewer.isFinishing());

        // An archive given as the absPath extra, without its password: the password is asked
        viewer = Robolectric.buildActivity(ImageActivity.class, new Intent().putExtra("absPath", archive.getFullPath())).setup().get();
        idle();
        assertEquals("Password", title(top()));
        type("pw");
        press(AlertDialog.BUTTON_POSITIVE);
        loaded(viewer);
        assertEquals("1 / 4", counter(viewer));
    }

    @Test
    public void theRightPasswordShowsTheRememberedPictureAndTouchesBrowse() {
        // A stored position of 2 opens on the third picture, shown as "3 / 4".
        database.setLastPosition(archive, 2);
        ImageActivity viewer = open();
        assertEquals("3 / 4", counter(viewer));
        assertNotNull(viewer.imageView.getDrawable());

        // After wait(3) the overlay has hidden itself, and a touch in the middle shows it again.
        wait(3);
        assertEquals(View.INVISIBLE, viewer.controllerLayout.getVisibility());
        touchMiddle(viewer);
        assertEquals(View.VISIBLE, viewer.controllerLayout.getVisibility());
        tapSide(viewer, true);
        loaded(viewer);
        assertEquals("4 / 4", counter(viewer));
        // A forward tap on the last picture does not wrap around: the index stays at 3.
        tapSide(viewer, true);
        assertEquals(3, viewer.currentIndex);
        // At most eight back taps, each waited for, bring the index to 0; the extra tap after that
        // stays on the first picture.
        for (int i = 0; i < 8 && viewer.currentIndex > 0; i++) {
            tapSide(viewer, false);
            loaded(viewer);
        }
        tapSide(viewer, false);
        assertEquals("1 / 4", counter(viewer));
        // Pausing stores the current index 0 as the last position.
        controller.pause();
        assertEquals(0, database.getLastPosition(archive));

        // With continuous playing off, the stored position 3 is ignored and the viewer opens at
        // index 0.
        PreferenceManager.getDefaultSharedPreferences(viewer).edit().putBoolean("pref_continuous_playing", false).commit();
        database.setLastPosition(archive, 3);
        assertEquals(0, open().currentIndex);
    }

    @Test
    public void goToInfoShareAndExtract() throws Exception {
        ImageActivity viewer = open();
        // The go-to dialog's custom view holds a SeekBar as its first child; progress 3 selects
        // index 3, the fourth picture.
        menu(viewer, R.id.menu_goto);
        ((SeekBar) ((ViewGroup) top().findViewById(android.R.id.custom)).getChildAt(0)).setProgress(3);
        press(AlertDialog.BUTTON_POSITIVE);
        loaded(viewer);
        assertEquals("4 / 4", counter(viewer));

        // Info shows the entry name and the size formatted by
        // GhostArchiver.getFileSizeHumanReadable.
        menu(viewer, R.id.menu_info);
        assertEquals("Name: d.png\nSize: " + GhostArchiver.getFileSizeHumanReadable(pictures[3].length()),
                shadowOf(top()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);

        // Share copies the picture into StorageUtils.shareDir and starts a chooser that wraps an
        // ACTION_SEND intent whose stream is a file URI to that copy; the copy's bytes match the
        // original.
        menu(viewer, R.id.menu_share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file://" + StorageUtils.shareDir + "d.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(Files.readAllBytes(pictures[3].toPath()), Files.readAllBytes(new File(StorageUtils.shareDir, "d.png").toPath()));

        // Extracting writes the current picture to the storage root under its entry name, with the
        // same bytes.
        menu(viewer, R.id.menu_extract_file);
        press(AlertDialog.BUTTON_POSITIVE);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Picture extracted to the storage root", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(pictures[3].toPath()), Files.readAllBytes(new File(storage, "d.png").toPath()));

        // An extraction that fails (a folder has the picture's name) leaves the next pictures in the temp folder
        new File(storage, "d.png").delete();
        // A folder named d.png blocks the write, so the failure toast appears.
        new File(storage, "d.png").mkdir();
        menu(viewer, R.id.menu_extract_file);
        press(AlertDialog.BUTTON_POSITIVE);
        until(() -> "Could not extract the picture".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, loading the second picture still works, and no .bin file is left in
        // the storage root.
        menu(viewer, R.id.menu_goto);
        ((SeekBar) ((ViewGroup) top().findViewById(android.R.id.custom)).getChildAt(0)).setProgress(1);
        press(AlertDialog.BUTTON_POSITIVE);
        loaded(viewer);
        assertEquals("2 / 4", counter(viewer));
        assertEquals(0, storage.list((dir, name) -> name.endsWith(".bin")).length);

        // The last two menu items open the tag manager and the settings.
        menu(viewer, R.id.menu_manage_tags);
        next(viewer, TagActivity.class);
        menu(viewer, R.id.menu_pref);
        next(viewer, AppPreferenceActivity.class);
    }

    @Test
    public void tagsStarAndTheFilterFollowThePictureShown() {
        ImageActivity viewer = open();
        // Moves to index 2, the picture that is tagged and starred below.
        menu(viewer, R.id.menu_goto);
        ((SeekBar) ((ViewGroup) top().findViewById(android.R.id.custom)).getChildAt(0)).setProgress(2);
        press(AlertDialog.BUTTON_POSITIVE);
        loaded(viewer);

        // Tags in the dialog: Sea, Star, Sun
        menu(viewer, R.id.menu_tag_it);
        // Ticking Sea and confirming tags the picture and shows the tag; ticking Sun and then
        // cancelling stores nothing.
        tick(AlertDialog.BUTTON_POSITIVE, 0);
        assertEquals(Arrays.asList("Sea"), shownTags(viewer));
        menu(viewer, R.id.menu_tag_it);
        tick(AlertDialog.BUTTON_NEGATIVE, 2);
        assertEquals(Arrays.asList("Sea"), database.getImageTags(archive, 2));

        showOverlay(viewer);
        // The star control adds Star at this position, and the shown tags follow at once.
        tap(viewer, viewer.controllerLayout.starControl);
        assertTrue(database.hasTag("Star", archive, 2));
        assertEquals(Arrays.asList("Sea", "Star"), shownTags(viewer));

        // A Sea filter leaves one matching picture: numFiles drops to 1, and the shown tags are
        // still those of position 2.
        menu(viewer, R.id.menu_image_filter);
        tick(AlertDialog.BUTTON_POSITIVE, 0);
        loaded(viewer);
        assertEquals("Pictures matching: 1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, viewer.numFiles);
        assertEquals(Arrays.asList("Sea", "Star"), shownTags(viewer));
        menu(viewer, R.id.menu_tag_it);
        // Tagging under the filter writes to real position 2, not to filtered index 0, and
        // position 0 stays untagged.
        tick(AlertDialog.BUTTON_POSITIVE, 2);
        assertEquals(Arrays.asList("Sea", "Star", "Sun"), database.getImageTags(archive, 2));
        assertEquals(Arrays.asList(), database.getImageTags(archive, 0));
        showOverlay(viewer);
        // A second tap on the star removes the Star tag again.
        tap(viewer, viewer.controllerLayout.starControl);
        assertFalse(database.hasTag("Star", archive, 2));

        // Sea off, Star on: no picture has the star now
        menu(viewer, R.id.menu_image_filter);
        tick(AlertDialog.BUTTON_POSITIVE, 0, 1);
        loaded(viewer);
        // When no picture matches, the filter is not applied: all four pictures count again and
        // the index stays at 2.
        assertEquals("No picture has these tags", ShadowToast.getTextOfLatestToast());
        assertEquals(4, viewer.numFiles);
        assertEquals(2, viewer.currentIndex);
        menu(viewer, R.id.menu_image_filter);
        // Another filter change still leaves all four pictures counted, and pausing stores the
        // real index 2.
        tick(AlertDialog.BUTTON_POSITIVE, 1);
        assertEquals(4, viewer.numFiles);
        controller.pause();
        assertEquals(2, database.getLastPosition(archive));
    }

    @Test
    public void theSlideshowPausesLoopsOrStops() {
        ImageActivity viewer = open();
        // Starting the slideshow moves on to index 1 once the next picture has loaded.
        menu(viewer, R.id.menu_slideshow);
        assertEquals("Slideshow started", ShadowToast.getTextOfLatestToast());
        loaded(viewer);
        assertEquals(1, viewer.currentIndex);
        // A touch in the middle pauses the show, so six seconds later the index is still 1; a
        // second touch resumes it and moves to index 2.
        touchMiddle(viewer);
        assertEquals("Slideshow paused", ShadowToast.getTextOfLatestToast());
        wait(6);
        assertEquals(1, viewer.currentIndex);
        touchMiddle(viewer);
        loaded(viewer);
        assertEquals(2, viewer.currentIndex);
        // Every five seconds of the clock the next picture; after the last one, the first again
        until(() -> viewer.currentIndex == 3);
        until(() -> viewer.currentIndex == 0);
        // Choosing the menu item again stops the show and clears slideshowRunning.
        menu(viewer, R.id.menu_slideshow);
        assertEquals("Slideshow stopped", ShadowToast.getTextOfLatestToast());
        assertFalse(viewer.slideshowRunning);

        // With repeat off, a show started on the last picture stops at once, and the index stays
        // at 3.
        PreferenceManager.getDefaultSharedPreferences(viewer).edit().putBoolean("pref_sliding_repeat", false).commit();
        menu(viewer, R.id.menu_goto);
        ((SeekBar) ((ViewGroup) top().findViewById(android.R.id.custom)).getChildAt(0)).setProgress(3);
        press(AlertDialog.BUTTON_POSITIVE);
        loaded(viewer);
        menu(viewer, R.id.menu_slideshow);
        assertEquals("Slideshow stopped", ShadowToast.getTextOfLatestToast());
        assertFalse(viewer.slideshowRunning);
        assertEquals(3, viewer.currentIndex);

        // Random order under a filter of one picture stays on that picture
        database.addTagsToImage(new ArrayList<>(Arrays.asList("Sun")), archive, 1);
        // Sun is linked at position 1, so a filter on Sun, item 2 in the dialog, leaves exactly
        // one picture.
        PreferenceManager.getDefaultSharedPreferences(viewer).edit().putBoolean("pref_sliding_random", true).commit();
        menu(viewer, R.id.menu_image_filter);
        tick(AlertDialog.BUTTON_POSITIVE, 2);
        loaded(viewer);
        menu(viewer, R.id.menu_slideshow);
        wait(6);
        loaded(viewer);
        // With one filtered picture, random order stays at filtered index 0, which resolves to
        // real position 1, the picture tagged Sun.
        assertEquals(0, viewer.currentIndex);
        assertEquals(1, viewer.resolvePosition(viewer.currentIndex));
    }
}
