/*
 * A callback with a single, parameterless onDone method.
 */
package com.valrivio.fotostop;

public interface SimpleCallback {

    void onDone();

}
