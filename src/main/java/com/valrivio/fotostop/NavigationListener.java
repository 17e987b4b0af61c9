package com.valrivio.fotostop;

/**
 * Notified when a touch on the overlay asks for the previous or the next picture.
 */
public interface NavigationListener {
    /**
     * Both callbacks take no arguments, so the listener has to keep track of the current position
     * itself.
     */
    void onPrevious();

    void onNext();
}
