package com.evvenix.component.utils.collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Maps each key to a HashSet that is created on the first add. add returns false for a null value
 * or a duplicate value, and sizeOf returns 0 for an unknown key.
 */
@SuppressWarnings("serial")
public class MultiHashMap<K, V> extends HashMap<K, HashSet<V>> {

    public boolean add(K key, V value) {
	if (value == null)
	    return false;

	HashSet<V> array = get(key);

	if (array == null) {
	    array = new HashSet<V>();
	    put(key, array);
	}

	return array.add(value);
    }

    public int sizeOf(K key) {
	Collection<V> arrayList = get(key);
	return arrayList == null ? 0 : arrayList.size();
    }

}
