/*
 * A broadcast receiver that ignores the intent's contents. On every broadcast it receives, it
 * makes its monitor re-read the storage state.
 */
package com.valrivio.fotostop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaStateReceiver extends BroadcastReceiver {
    private MediaStateMonitor monitor;

    MediaStateReceiver(MediaStateMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    public void onReceive(Context context, Intent intent) {
        monitor.updateState();
    }
}
