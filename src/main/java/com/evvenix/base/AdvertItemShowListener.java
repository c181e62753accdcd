/*
 * Callback that receives a tag string and the position of the shown item.
 */
package com.evvenix.base;

/**
 * 轮播中广告项展示回调，用于上报展示
 */
public interface AdvertItemShowListener {
    void reportItem(String tag, int position);
}
