package com.aldatro.bus.base.event;

/**
 * <p>关闭整个activity</p>
 */
public class CloseActivityEvent {
}
