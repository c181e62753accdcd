/*
 * Single callback that fires when a long press happens.
 */
package com.aldatro.bus.multimedia_download.ui.listener;

/**
 * 长按回调
 */
public interface LongClickListener {

    void longClick();
}
