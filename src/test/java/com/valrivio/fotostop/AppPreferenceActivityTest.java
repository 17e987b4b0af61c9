/*
 * Robolectric tests of the settings screen, run with native graphics. The first test checks the
 * summaries the preferences show, the scan-folder dialog's handling of a missing and an existing
 * folder, the font-size entry, the text dialogs and cache clearing. The second test changes the
 * confirmation, silent-deletion and vibration settings through the screen and then checks that the
 * picker acts on them when a picture is archived. Dialogs are found with top() and answered with
 * type() and press().
 */
package com.valrivio.fotostop;

import static com.valrivio.fotostop.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import fotostop.host.MediaStoreStub;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppPreferenceActivityTest {

    /**
     * Clicks the preference the way its screen would, then runs idle() so any dialog it opens is
     * up before the caller reads top().
     */
    private static void click(AppPreferenceActivity settings, String key) {
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        idle();
    }

    private static String summary(AppPreferenceActivity settings, String key) {
        return settings.findPreference(key).getSummary().toString();
    }

    @Test
    public void settingsCheckTheScanFolderShowTheirValuesAndOpenTheirDialogs() throws Exception {
        File storage = storage();
        accepted();
        new File(storage, "Pictures").mkdirs();
        AppPreferenceActivity settings = Robolectric.buildActivity(AppPreferenceActivity.class).setup().get();
        // With no folder chosen, the summary is the storage path followed by a slash, while the
        // stored value is still the default "/", as checked further down.
        assertEquals(storage.getPath() + "/", summary(settings, "pref_partial_scan_from_directory"));
        assertEquals("14 pt", summary(settings, "pref_osd_tags_fontsize"));
        assertEquals("0.5.1", summary(settings, "pref_about_lib_version"));

        click(settings, "pref_partial_scan_from_directory");
        // A name with no matching folder under storage brings up "Folder not found"; cancelling
        // that dialog leaves the stored preference at "/".
        type("missing");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Folder not found", title(top()));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("/", PreferenceManager.getDefaultSharedPreferences(settings).getString("pref_partial_scan_from_directory", "/"));
        click(settings, "pref_partial_scan_from_directory");
        // An existing folder is accepted and shown as the storage path plus the name plus a slash,
        // e.g. <storage>/Pictures/.
        type("Pictures");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(storage.getPath() + "/Pictures/", summary(settings, "pref_partial_scan_from_directory"));
        click(settings, "pref_osd_tags_fontsize");
        type("20");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("20 pt", summary(settings, "pref_osd_tags_fontsize"));

        // Each pair is a preference key and the title of the dialog it opens; every dialog is
        // dismissed so that the next top() returns the new one.
        String[][] dialogs = { { "pref_about_about", "About" }, { "pref_about_release_notes", "Release notes" },
                { "pref_about_changelog", "Changelog" }, { "pref_eula", "Terms of use" } };
        for (String[] dialog : dialogs) {
            click(settings, dialog[0]);
            assertEquals(dialog[1], title(top()));
            top().dismiss();
        }

        // A file placed in the cache folder must be gone once clearing is confirmed; the check
        // goes through until() rather than asserting straight after the press.
        File cached = new File(StorageUtils.cacheDir, "0123456789ABCDEF0123456789ABCDEF");
        assertTrue(cached.createNewFile());
        click(settings, "pref_clear_cache");
        press(AlertDialog.BUTTON_POSITIVE);
        until(() -> !cached.exists());
    }

    @Test
    public void thePickerReadsTheConfirmationVibrationAndDeletionSettings() throws Exception {
        File storage = storage();
        accepted();
        File gallery = new File(storage, "DCIM");
        picture(gallery, "a.png", Color.RED);
        MediaStoreStub.serve(gallery);
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        AppPreferenceActivity settings = Robolectric.buildActivity(AppPreferenceActivity.class).setup().get();
        // These two clicks flip the confirmation and silent-deletion settings away from their
        // defaults before the picker is started.
        click(settings, "pref_confirm_password");
        click(settings, "pref_silently_delete_source");
        click(settings, "pref_vibration_duration");
        // The duration is typed in seconds: 0.5 becomes the 500 ms that the vibrator is asserted
        // to have run for after the select tap.
        type("0.5");
        press(AlertDialog.BUTTON_POSITIVE);

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        idle();
        // A tap at mid-width, 80% down the window, comes before tapping the select control, as the
        // viewer tests do to show the overlay.
        tap(picker, picker.getWindow().getDecorView().getWidth() / 2f, picker.getWindow().getDecorView().getHeight() * 0.8f);
        tap(picker, picker.controllerLayout.selectControl);
        Vibrator vibrator = (Vibrator) picker.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        menu(picker, R.id.menu_add_sel_to_archive);
        press(AlertDialog.BUTTON_POSITIVE);
        type("pw");
        press(AlertDialog.BUTTON_POSITIVE);
        until(picker::isFinishing);
        // Archiving the one selected picture creates New_archive_1.gar in storage, and with silent
        // deletion on, the gallery folder is left empty.
        assertTrue(new File(storage, "New_archive_1.gar").exists());
        assertEquals(0, gallery.list().length);
    }
}
