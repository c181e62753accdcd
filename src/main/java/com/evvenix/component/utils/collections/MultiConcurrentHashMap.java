package com.evvenix.component.utils.collections;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A concurrent map from each key to a lock-free queue of values. add creates a key's queue on
 * demand, and delete removes the key once its queue is empty. A value can appear more than once
 * under the same key.
 */
@SuppressWarnings("serial")
public class MultiConcurrentHashMap<K, V> extends ConcurrentHashMap<K, ConcurrentLinkedQueue<V>> {

	@SuppressWarnings("unchecked")
	public boolean add(K key, V value) {

		if (value == null)
			return false;

		ConcurrentLinkedQueue<V> array = get(key);

		// putIfAbsent keeps the queue that another thread may have put first, so no value is lost.
		if (array == null) {
			array = new ConcurrentLinkedQueue<V>();
			ConcurrentLinkedQueue<V> existing = putIfAbsent(key, array);
			if (existing != null) {
				array = existing;
			}
		}

		return array.add(value);
	}

	/**
	 * A null value removes the whole key. Otherwise one matching entry is removed, and the key is
	 * dropped once its queue is emptied.
	 */
	public boolean delete(K key, V value) {

		boolean result = false;

		if (value == null) {
			result = remove(key) != null;
		} else {
			Collection<V> array = get(key);
			if (array != null) {
				result = array.remove(value);
			}

			if (array != null && array.isEmpty()) {
				remove(key);
			}
		}

		return result;
	}

	public int sizeOf(K key) {
		Collection<V> arrayList = get(key);
		return arrayList == null ? 0 : arrayList.size();
	}

}
