/*
 * Tracks whether external storage can be read and written, and reports each change to a
 * MediaStateCallback. The two-argument constructor registers a MediaStateReceiver for media
 * mounted and removed broadcasts. Each broadcast calls updateState, which re-reads Environment's
 * storage state, sets both flags and invokes the callback. unregister must be called before the
 * context goes away, and only on an instance built with that constructor. A static factory for a
 * fade-and-slide list animation also lives here.
 */
package com.valrivio.fotostop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public final class MediaStateMonitor {
    private Context context;
    /**
     * Both flags start false and change only inside updateState.
     */
    private boolean writable = false;
    private boolean readable = false;
    private MediaStateCallback callback;
    private BroadcastReceiver receiver;

    /**
     * This constructor registers nothing and leaves context and receiver null, so calling
     * unregister on such an instance throws NullPointerException.
     */
    public MediaStateMonitor() { }

    public MediaStateMonitor(Context context, MediaStateCallback callback) {
        this.context = context;
        this.callback = callback;
        receiver = new MediaStateReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry the volume as a file: uri, which only a filter with that scheme matches
        filter.addDataScheme("file");

        this.context.registerReceiver(receiver, filter);
        // Runs after registration, so the callback fires once right away with the current state,
        // before any broadcast arrives.
        updateState();
    }

    // Compute list animation
    public static LayoutAnimationController createListAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(50);
        set.addAnimation(alpha);
        // Each child slides down from one own-height above its final position to that position
        // over 100 ms, while it fades in over the first 50 ms.
        Animation animation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);

        // The 0.5 delay is a fraction of the set's 100 ms length, so each child starts about 50 ms
        // after the previous one.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        return controller;
    }

    final void updateState() {
        String state = Environment.getExternalStorageState();

        // Any other state, such as removed, shared or unmounted, clears both flags.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            writable = true;
            readable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            readable = true;
            writable = false;
        } else {
            // Something else has happened - we can neither read nor write
            writable = false;
            readable = false;
        }
        if (callback != null) {
            callback.onMediaStateChanged(readable, writable);
        }
    }

    public final void unregister() {
        context.unregisterReceiver(receiver);
    }
}
