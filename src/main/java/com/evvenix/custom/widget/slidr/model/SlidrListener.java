package com.evvenix.custom.widget.slidr.model;

/**
 * The interface Slidr listener.
 */
public interface SlidrListener {
    /**
     * On slide change.
     *
     * @param percent the percent
     */
    void onSlideChange(float percent);

    /**
     * On slide opened.
     */
    void onSlideOpened();

    /**
     * On slide closed.
     */
    void onSlideClosed();

    /**
     * On slide state changed.
     *
     * @param state the state
     */
    void onSlideStateChanged(int state);
}
