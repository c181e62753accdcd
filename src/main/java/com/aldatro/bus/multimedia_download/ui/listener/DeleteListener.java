/*
 * Callbacks for the start, finish and cancellation of a delete action.
 */
package com.aldatro.bus.multimedia_download.ui.listener;

public interface DeleteListener {

    //删除开启
    void deleteStart();
    //删除结束
    void deleteFinish();
    //删除取消
    void deleteCancel();
}
