package com.aldatro.bus.sns.ui.listener;

/**
 * Describe: 图片加载完成监听
 *
 */

public interface IImageLoadListener {

    /**
     * Reports full-image progress as current out of total. The thumbnail and the full image report
     * completion and failure separately.
     */
    void onImageProgressChanged(int current, int total);

    void onImageLoadCompleted();

    void onThumbLoadCompleted();

    void onImageLoadFailed();

    void onThumbLoadFailed();
}
