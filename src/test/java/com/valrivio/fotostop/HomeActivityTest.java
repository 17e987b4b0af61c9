/*
 * Robolectric tests of the home screen. They cover the terms and release-notes dialogs at start,
 * declining the terms and accepting them later, the buttons that open the other screens, and the
 * scan that finds .gar archives in storage or in a chosen folder. Pictures and archives are
 * written to disk by the Screens helpers, and MediaStoreStub serves the DCIM folder to the picker.
 * Each dialog is answered with press() on whichever dialog is on top, so the order of the presses
 * must match the order in which the dialogs appear.
 */
package com.valrivio.fotostop;

import static com.valrivio.fotostop.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import fotostop.host.MediaStoreStub;
import ghost.archiver.GhostArchiver;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    /**
     * Builds and sets up the activity, then runs two idle() passes so that the delayed terms
     * dialog is up when start() returns.
     */
    private static HomeActivity start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The terms come with message 5, due at uptime 500 ms
        idle();
        idle();
        return home;
    }

    @Test
    public void releaseNotesThenTermsThenEveryButtonOpensItsScreen() throws Exception {
        File storage = storage();
        MediaStoreStub.serve(new File(storage, "DCIM"));
        picture(new File(storage, "DCIM"), "one.png", Color.RED);
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        HomeActivity home = start();

        // The terms come first; accepting them stores pref_terms_accepted, then the release notes
        // with the version text follow, and after them no dialog is left.
        AlertDialog terms = top();
        assertEquals("Terms of use", title(terms));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.preferences.getBoolean("pref_terms_accepted", false));
        AlertDialog notes = top();
        assertEquals("Release notes", title(notes));
        assertEquals("FotoStop 1.0", ((TextView) notes.findViewById(R.id.about_fotostop_version)).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(top());

        // Help and scan only open dialogs; with no archive row yet, the collections button shows
        // "No archive" instead of opening the list.
        click(home, R.id.btn_tutorial);
        assertEquals("Help", title(top()));
        top().dismiss();
        click(home, R.id.btn_scan);
        assertEquals("Scan for archives", title(top()));
        top().dismiss();
        click(home, R.id.btn_collections);
        assertEquals("No archive", title(top()));
        press(AlertDialog.BUTTON_POSITIVE);

        // These buttons start activities: the tag list holds only the built-in Star tag, and the
        // picker counts the one picture that MediaStoreStub serves.
        click(home, R.id.btn_settings);
        assertNotNull(next(home, AppPreferenceActivity.class).findPreference("pref_about_lib_version"));
        click(home, R.id.btn_tags);
        assertEquals(1, next(home, TagActivity.class).getListAdapter().getCount());
        click(home, R.id.btn_new_archive);
        assertEquals(1, next(home, ImagePickerActivity.class).count);

        // Once an archive row exists, collections opens the list with a count title; clicking the
        // first row opens the viewer, which asks for the password.
        home.database.addArchive(new GhostArchiver.ArchiveInfo("Holiday",
                archive(storage, "Holiday.gar", "pw", new File(storage, "DCIM/one.png")).getPath(), 1, 100, null));
        click(home, R.id.btn_collections);
        MainActivity list = listed(next(home, MainActivity.class));
        assertEquals("1 archive", list.titleView.getText().toString());
        ListView rows = list.archiveList;
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        next(list, ImageActivity.class);
        assertEquals("Password", title(top()));
    }

    @Test
    public void declinedTermsCloseTheAppAndComeBackUntilAccepted() {
        storage();
        HomeActivity first = start();
        // Declining finishes this activity; the following press answers the dialog that is still
        // on top.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());
        press(AlertDialog.BUTTON_POSITIVE);

        // The next start asks for the terms again and shows a toast; once they are accepted, a
        // third start shows no dialog, and the activity that accepted them is not finishing.
        HomeActivity second = start();
        assertEquals("Terms of use", title(top()));
        assertEquals("A pro version of FotoStop is available", ShadowToast.getTextOfLatestToast());
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(top());

        start();
        assertNull(top());
        assertFalse(second.isFinishing());
    }

    @Test
    public void scanAddsTheArchivesOfTheStorageOrOfTheChosenFolder() throws Exception {
        File storage = storage();
        // Storage holds a valid archive at the root and another in trips, an unreadable broken.gar
        // and an empty folder; the two presses that follow answer the start dialogs.
        File pic = picture(new File(storage, "DCIM"), "one.png", Color.BLUE);
        File holiday = archive(storage, "holiday.gar", "pw", pic, pic);
        archive(new File(storage, "trips"), "SUMMER.gar", "other", pic);
        Files.write(new File(storage, "broken.gar").toPath(), new byte[] { 1, 2, 3 });
        new File(storage, "empty").mkdirs();
        HomeActivity home = start();
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);

        click(home, R.id.btn_scan);
        press(AlertDialog.BUTTON_POSITIVE);
        // The scan reports through toasts, so the test waits for the count; broken.gar gets a
        // toast of its own and is not counted.
        until(() -> ShadowToast.getTextOfLatestToast().startsWith("Archives found"));
        assertEquals("Archives found: 2", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("broken.gar is not a readable archive"));
        // The row is found by canonical path, and its short name is the file name without .gar,
        // first letter capitalised and the rest lower case: holiday.gar gives Holiday, SUMMER.gar
        // gives Summer.
        GhostArchiver.ArchiveInfo info = home.database.getArchiveInfo(holiday.getCanonicalPath());
        assertEquals("Holiday", info.getShortName());
        // The file count and size come from the archive on disk: two entries, and the file's
        // length.
        assertEquals(2, info.getNbFiles());
        assertEquals(holiday.length(), info.getSize());
        assertEquals(2, home.database.getArchives(SortOrder.NAME).size());

        // With partial scan on and trips chosen, only SUMMER.gar is found; it is not added twice,
        // and in name order it is still second after Holiday.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("pref_partial_scan_sdcard", true)
                .putString("pref_partial_scan_from_directory", "trips").commit();
        // Resetting toasts makes until() wait for this scan's toast and not the one from the
        // previous scan.
        ShadowToast.reset();
        click(home, R.id.btn_scan);
        press(AlertDialog.BUTTON_POSITIVE);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Archives found: 1", ShadowToast.getTextOfLatestToast());
        assertEquals("Summer", ((GhostArchiver.ArchiveInfo) home.database.getArchives(SortOrder.NAME).get(1)).getShortName());

        // A folder that exists but holds no archive gives the no-archive toast.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("pref_partial_scan_from_directory", "empty").commit();
        ShadowToast.reset();
        click(home, R.id.btn_scan);
        press(AlertDialog.BUTTON_POSITIVE);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No archive found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterAPauseTheHomeScreenStillFollowsTheStorage() {
        // After a pause and resume, the activity still acts on the media-removed broadcast, so a
        // later scan reports the storage as unavailable.
        File storage = storage();
        accepted();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        controller.pause().resume();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        controller.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(storage)));
        idle();
        click(controller.get(), R.id.btn_scan);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Storage unavailable", title(top()));
    }

    @Test
    public void scanListsArchivesOfOneNameInDifferentFolders() throws Exception {
        // Two archives named holiday.gar in different folders are both found and both listed,
        // since their rows differ by path.
        File storage = storage();
        File pic = picture(new File(storage, "DCIM"), "one.png", Color.RED);
        archive(storage, "holiday.gar", "pw", pic);
        archive(new File(storage, "vault"), "holiday.gar", "other", pic, pic);
        HomeActivity home = accepted();

        click(home, R.id.btn_scan);
        press(AlertDialog.BUTTON_POSITIVE);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Archives found: 2", ShadowToast.getTextOfLatestToast());
        click(home, R.id.btn_collections);
        MainActivity list = listed(next(home, MainActivity.class));
        assertEquals("2 archives", list.titleView.getText().toString());
    }
}
