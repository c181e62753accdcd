/*
 * Wraps the Reservoir store in put, get and delete calls that absorb failures, and serves as the
 * base for the saver classes that extend it.
 */
package com.aldatro.bus.sns.savedata;

import com.aldatro.bus.datacache.Reservoir;

public class BusSaveData {

    /**
     * A null object is skipped, leaving any earlier value under the key.
     */
    public void saveData(String key, Object object) {
        if (object != null) {
            try {
                Reservoir.put(key, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any read failure yields null, with nothing printed.
     */
    public <T> T getData(String key, Class<T> clazz) {
        T result = null;
        try {
            result = Reservoir.get(key, clazz);
        } catch (Exception e) {
        }
        return result;
    }

    public void removeData(String key) {
        try {
            Reservoir.delete(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
