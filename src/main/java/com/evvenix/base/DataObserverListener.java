/*
 * Observer side of SubjectListener; each notification delivers its change as a single string.
 */
package com.evvenix.base;

/**
 * 数据变化观察者
 */
public interface DataObserverListener {
    void observerUpData(String text);
}
