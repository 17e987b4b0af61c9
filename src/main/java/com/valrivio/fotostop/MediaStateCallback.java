/*
 * Receives the external storage's readable and writable flags each time the monitor recomputes
 * them.
 */
package com.valrivio.fotostop;

public interface MediaStateCallback {
    void onMediaStateChanged(boolean readable, boolean writable);
}
