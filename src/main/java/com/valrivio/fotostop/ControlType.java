package com.valrivio.fotostop;

/**
 * The controls the overlay can add: the star and the selection checkbox.
 */
public enum ControlType {
    STAR,
    /**
     * SELECT's checked state mirrors whether the picker's current position is in
     * selectedPositions.
     */
    SELECT
}
