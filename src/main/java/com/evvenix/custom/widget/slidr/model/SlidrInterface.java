package com.evvenix.custom.widget.slidr.model;

/**
 * The interface Slidr interface.
 */
public interface SlidrInterface {

    /**
     * Lock.
     */
    void lock();

    /**
     * Unlock.
     */
    void unlock();
}
