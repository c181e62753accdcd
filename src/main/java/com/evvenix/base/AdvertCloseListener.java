/*
 * One-method callback interface, so an anonymous class or lambda can implement it.
 */
package com.evvenix.base;

/**
 * 开屏广告关闭回调
 */
public interface AdvertCloseListener {
    void advertFinsh();
}
