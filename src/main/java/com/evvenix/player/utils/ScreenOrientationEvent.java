/*
 * Mutable holder for a single flag, whether the screen is landscape; it defaults to false.
 */
package com.evvenix.player.utils;

public class ScreenOrientationEvent {
    private boolean isLandscape;

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }
}
