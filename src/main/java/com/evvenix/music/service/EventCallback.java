/*
 * Generic single-method listener that receives one value of type T per event.
 */
package com.evvenix.music.service;

public interface EventCallback<T> {

    void onEvent(T t);
}
