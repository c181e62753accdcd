package com.aldatro.bus.multimedia_download.ui.listener;

public interface SelectListener {

    /**
     * Reports how many items are selected and whether all of them are.
     */
    void select(int selectCount,boolean isSelectAll);
}
