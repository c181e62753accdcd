/*
 * Lazy singleton that broadcasts a text message to every registered DataObserverListener.
 * Listeners are kept in an ArrayList, so notifyObserver calls them in registration order, once per
 * registration.
 */
package com.evvenix.base;

import java.util.ArrayList;
import java.util.List;

public class DataObserverManager implements SubjectListener{
    private static DataObserverManager dataObserverManager;
    public static DataObserverManager getInstance() {
        if (dataObserverManager == null) {
            synchronized (DataObserverManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (dataObserverManager == null) {
                    dataObserverManager = new DataObserverManager();
                }
            }
        }
        return dataObserverManager;
    }
    private List<DataObserverListener> list=new ArrayList<DataObserverListener>();
    @Override
    public void add(DataObserverListener observer) {
        // Duplicates are not filtered, so a listener added twice is notified twice, and remove
        // drops only one occurrence.
        list.add(observer);
    }

    @Override
    public void notifyObserver(String text) {
        // Listeners must not add or remove observers while being notified, because changing the
        // ArrayList during the for-each loop throws ConcurrentModificationException.
        for(DataObserverListener observer : list){
            observer.observerUpData(text);
        }
    }

    @Override
    public void remove(DataObserverListener observer) {
        list.remove(observer);
    }
}
