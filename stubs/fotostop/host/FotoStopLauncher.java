/*
 * Starts FotoStop in its host here, Robolectric, as a device would: external storage mounted, the
 * media store stand-in serving the folder named by -Dpictures, the manifest's launcher activity
 * started and the main looper run. Then it prints what the screen shows and writes a PNG of it
 * (-Dscreen, target/screen.png by default). It accepts nothing on the user's behalf.
 * Run it with the README's start command; `mvn test` does not run it.
 */
package fotostop.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FotoStopLauncher {

    @Test
    public void start() throws Exception {
        Activity activity = launch(new File(System.getProperty("pictures", ".")));
        System.out.print(describe(activity));
        File screen = new File(System.getProperty("screen", "target/screen.png"));
        screenshot(activity, screen);
        System.out.println("Picture of the screen: " + screen.getAbsolutePath());
    }

    /** The host's part: storage, media store, the launcher activity, the main looper. */
    public static Activity launch(File pictures) throws Exception {
        // Views are drawn and animated as on a device, so the app sees its animations start and end
        ShadowView.setUseRealViewAnimations(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreStub.serve(pictures);
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        run(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Runs the main looper for the given time of its clock in steps of 50 ms, drawing every window
     * after each step as a display does (Robolectric draws nothing itself), and letting background
     * threads post to the looper.
     */
    public static void run(Duration time) throws InterruptedException {
        for (long step = 0; step < time.toMillis(); step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawWindows();
            Thread.sleep(20);
        }
    }

    private static void drawWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
            if (attachInfo != null && root.getWidth() > 0 && root.getHeight() > 0) {
                // The frame's time, which view animations run by; views outside the canvas are not drawn
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                // The bitmap is thrown away, so nothing reaches a screen. The drawing only moves
                // animations on.
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** The dialogs still showing, from the first shown to the one on top. */
    private static List<Dialog> showing() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /** The texts and buttons of the window, the dialogs showing and the last toast. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("Screen " + activity.getClass().getSimpleName() + ":\n");
        texts(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : showing()) {
            out.append(dialog == ShadowDialog.getLatestDialog() ? "Dialog on top:\n" : "Dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("Last toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.append(view instanceof Button ? "  [" + text + "]\n" : "  " + text.replace("\n", "\n  ") + "\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the window, with the dialogs showing centred over it, into a PNG file. */
    public static void screenshot(Activity activity, File png) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        window.draw(canvas);
        for (Dialog dialog : showing()) {
            View top = dialog.getWindow().getDecorView();
            if (top.getWidth() == 0) {
                top.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.AT_MOST));
                top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            }
            canvas.save();
            // Every dialog is centred, whatever its window's gravity or offsets, which a device
            // would follow.
            canvas.translate((window.getWidth() - top.getWidth()) / 2f, (window.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
