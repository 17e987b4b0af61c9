/*
 * A callback whose onCancel runs when a password dialog's cancel button is pressed.
 */
package com.valrivio.fotostop;

public interface CancelCallback {

    public abstract void onCancel();

}
