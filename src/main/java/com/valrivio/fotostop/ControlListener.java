package com.valrivio.fotostop;

/**
 * Notified when controls are shown or hidden.
 */
public interface ControlListener {
    void onShow();

    void onHide();
}
