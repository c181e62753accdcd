package com.aldatro.bus.multimedia_download.ui.listener;

public interface SelectListener {

    /**
     * Reports an item position and whether that item is now selected.
     */
    void select(int position,boolean isSelect);
}
