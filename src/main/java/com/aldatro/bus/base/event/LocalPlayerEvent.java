/*
 * Public-field holder of a bean, a position and a play flag defaulting to false.
 */
package com.aldatro.bus.base.event;

import com.evvenix.bean.BaseBean;

/**
 * <p>本地播放事件</p>
 */
public class LocalPlayerEvent {
    public boolean needPlay = false;
    public BaseBean object;
    public int pos;

}
