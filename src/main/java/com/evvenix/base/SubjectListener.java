/*
 * Subject half of the observer pair with DataObserverListener; notifyObserver passes a single
 * string.
 */
package com.evvenix.base;

/**
 * 被观察者：登记观察者并通知数据变化
 */
public interface SubjectListener {
    void add(DataObserverListener observer);

    void notifyObserver(String text);

    void remove(DataObserverListener observer);
}
