package com.valrivio.fotostop;

/**
 * How images are picked: by starring or by selecting.
 */
public enum SelectionMode {
    STAR,
    SELECT
}
