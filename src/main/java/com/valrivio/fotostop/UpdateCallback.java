package com.valrivio.fotostop;

/**
 * A callback with a single, parameterless onUpdate method.
 */
public interface UpdateCallback {

    public void onUpdate();

}
