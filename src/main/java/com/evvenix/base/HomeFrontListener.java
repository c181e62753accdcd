/*
 * One-method callback taking no arguments; CheckClockHeper holds one in a static field.
 */
package com.evvenix.base;

/**
 * 应用回到前台回调
 */
public interface HomeFrontListener {
    void front();
}
