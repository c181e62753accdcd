package com.aldatro.bus.sns.ui.listener;

/**
 * Describe: 图片加载完成监听
 *
 */

public interface IImageLoadListener {

    /**
     * Reports full-image progress in percent for the page at position. The thumbnail and the full
     * image report completion and failure separately.
     */
    void onImageProgressChanged(int progress, int position);

    void onImageLoadCompleted();

    void onThumbLoadCompleted();

    void onImageLoadFailed();

    void onThumbLoadFailed();
}
