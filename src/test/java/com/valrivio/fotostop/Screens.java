package com.valrivio.fotostop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fotostop.host.FotoStopLauncher;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowView;

import ghost.archiver.AESCrypto;
import ghost.archiver.GhostArchiver;

/** What a user does on the screens, for the tests: tap, type, press dialog buttons, pick menu items. */
final class Screens {

    /** Storage mounted, views animated as on a device, the app's work folders present. */
    static File storage() {
        // Real animations, so the overlay shows and hides over the looper clock.
        ShadowView.setUseRealViewAnimations(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String dir : new String[] { StorageUtils.cacheDir, StorageUtils.tmpDir, StorageUtils.shareDir }) {
            new File(dir).mkdirs();
        }
        // The storage root; the tests put their pictures and archives under it.
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Every test of the app begins behind its licence: the home screen starts, its terms are
     * accepted on screen and its release notes closed.
     */
    static HomeActivity accepted() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The terms dialog may show only after some runs of the looper.
        until(() -> "Terms of use".equals(title(top())));
        press(AlertDialog.BUTTON_POSITIVE);
        // Release notes may not show, so they are closed only when they are on top.
        if ("Release notes".equals(title(top()))) {
            press(AlertDialog.BUTTON_POSITIVE);
        }
        return home;
    }

    /** Runs the main looper and draws the windows for a quarter second of its clock. */
    static void idle() {
        try {
            FotoStopLauncher.run(Duration.ofMillis(250));
        } catch (InterruptedException e) {
            // An interrupted run fails the test.
            throw new AssertionError(e);
        }
    }

    static void until(BooleanSupplier done) {
        // At most 100 runs, 25 seconds of the clock, before failing with "waited too long".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("waited too long", done.getAsBoolean());
    }

    /** Waits for the archive list, loaded in the background, to show. */
    static MainActivity listed(MainActivity list) {
        // The title shows the loading text until the list is in.
        until(() -> !list.titleView.getText().toString().equals(list.getString(R.string.activity_title_loading)));
        idle();
        return list;
    }

    /** The dialog on top, or null. */
    static AlertDialog top() {
        Dialog top = null;
        // The last dialog still showing, in the order shown, counts as the top one; dismissed ones
        // are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return (AlertDialog) top;
    }

    static CharSequence title(AlertDialog dialog) {
        return dialog == null ? null : shadowOf(dialog).getTitle();
    }

    static void press(int button) {
        // Throws NullPointerException when no dialog is showing.
        top().getButton(button).performClick();
        idle();
    }

    static void choose(int item) {
        ListView list = top().getListView();
        list.performItemClick(list.getChildAt(item), item, list.getItemIdAtPosition(item));
        idle();
    }

    /** Types the texts into the fields of the dialog on top, in order. */
    static void type(String... texts) {
        List<EditText> fields = new ArrayList<>();
        fields(top().getWindow().getDecorView(), fields);
        // Each text goes to the field in the same place; more texts than fields throws.
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
    }

    private static void fields(View view, List<EditText> out) {
        // Only visible fields, depth first, so hidden ones do not shift the order.
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            out.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Asserts that each button shows its word whole: its height, less its paddings, holds a line of its text. */
    static void wordsShow(Activity activity, int... ids) {
        for (int id : ids) {
            Button button = activity.findViewById(id);
            Paint.FontMetricsInt line = button.getPaint().getFontMetricsInt();
            // Ascent is negative, so descent minus ascent is the line's height.
            assertTrue(button.getText() + " is cut away",
                    button.getHeight() - button.getPaddingTop() - button.getPaddingBottom() >= line.descent - line.ascent);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Touches the screen at x, y. */
    static void tap(Activity activity, float x, float y) {
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which makes a tap, not a long
        // press.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre, in window coordinates.
        tap(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** Touches the right (or left) quarter of the screen. */
    static void tapSide(Activity activity, boolean right) {
        View window = activity.getWindow().getDecorView();
        // Ten pixels in from the edge, at mid height.
        tap(activity, right ? window.getWidth() - 10 : 10, window.getHeight() / 2f);
    }

    /** Picks an options menu item as the menu shows it; false when it is disabled. */
    static boolean menu(Activity activity, int id) {
        // A fresh menu each time, so the enabled states match what the screen shows now.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        if (!item.isEnabled()) {
            return false;
        }
        activity.onOptionsItemSelected(item);
        idle();
        return true;
    }

    /** Starts the activity that the given one asked for. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent + " is not " + expected, intent.getComponent().getClassName().equals(expected.getName()));
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** A picture file of one colour. */
    static File picture(File dir, String name, int color) throws Exception {
        dir.mkdirs();
        // 64 by 48 pixels; PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** An archive of the given files written by the library, as the picker writes it. */
    static File archive(File dir, String name, String password, File... files) throws Exception {
        GhostArchiver archiver = new GhostArchiver();
        archiver.useCrypto(new AESCrypto(password));
        for (File file : files) {
            // Files are added in the order given; the viewer tests rely on position i holding
            // files[i].
            archiver.addFile(file.getPath());
        }
        dir.mkdirs();
        File archive = new File(dir, name);
        archiver.save(archive.getPath(), null);
        return archive;
    }
}
