/*
 * Keeps items through weak references, so being in the list does not keep an item alive. Every
 * public method synchronizes on the list. add first purges cleared references; remove and contains
 * match by identity or equals; iterator hands out a snapshot of the live items, so a loop runs
 * without holding the lock and is not affected by changes made during it.
 */
package com.evvenix.component.utils.collections;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 只保存弱引用的列表：元素被回收后自动从遍历中消失
 */
public class WeakArrayList<T> implements Iterable<T> {

    private final List<WeakReference<T>> mItems = new ArrayList<WeakReference<T>>();

    public synchronized boolean add(T item) {
        purge();
        return mItems.add(new WeakReference<T>(item));
    }

    public synchronized boolean remove(T item) {
        for (Iterator<WeakReference<T>> it = mItems.iterator(); it.hasNext(); ) {
            T t = it.next().get();
            // Cleared references met along the way are removed too. The loop stops at the first
            // live match, so only one occurrence goes. A null item matches nothing live, so it
            // only sweeps cleared references and returns false.
            if (t == null || t == item || t.equals(item)) {
                if (t != null) {
                    it.remove();
                    return true;
                }
                it.remove();
            }
        }
        return false;
    }

    public synchronized boolean contains(T item) {
        for (WeakReference<T> ref : mItems) {
            T t = ref.get();
            // equals is called on the stored element with item as its argument; a null item can
            // match only by identity, which a live element never has.
            if (t != null && (t == item || t.equals(item))) {
                return true;
            }
        }
        return false;
    }

    /** Iterates over a snapshot of the live elements. */
    @Override
    public synchronized Iterator<T> iterator() {
        // The strong references are copied into a fresh list, so calling remove on the returned
        // iterator changes only that copy, not mItems.
        List<T> live = new ArrayList<T>();
        for (WeakReference<T> ref : mItems) {
            T t = ref.get();
            if (t != null) {
                live.add(t);
            }
        }
        return live.iterator();
    }

    private void purge() {
        for (Iterator<WeakReference<T>> it = mItems.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }
}
