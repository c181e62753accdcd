package com.evvenix.custom.widget.slidr.model;

/**
 * The enum Slidr position.
 */
public enum SlidrPosition {
    /**
     * Left slidr position.
     */
    LEFT,
    /**
     * Right slidr position.
     */
    RIGHT,
    /**
     * Top slidr position.
     */
    TOP,
    /**
     * Bottom slidr position.
     */
    BOTTOM,
    /**
     * Vertical slidr position.
     */
    VERTICAL,
    /**
     * Horizontal slidr position.
     */
    HORIZONTAL
}
