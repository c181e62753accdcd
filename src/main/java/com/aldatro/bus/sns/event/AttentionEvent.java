/*
 * Event carrying one flag that starts true; a poster must call setAttentioned(false) to report the
 * opposite.
 */
package com.aldatro.bus.sns.event;

/**
 * 关注状态变化的事件
 */
public class AttentionEvent {

    private boolean isAttentioned = true;

    public boolean isAttentioned() {
        return isAttentioned;
    }

    public void setAttentioned(boolean attentioned) {
        isAttentioned = attentioned;
    }
}
