/*
 * Event carrying one flag that starts false; a poster must set it to true to ask for the switch.
 */
package com.aldatro.bus.sns.event;

/**
 * 列表滑过两屏（或刷新）时切换底部按钮状态的事件
 */
public class ChangeRadioEvent {

    private boolean isChangeRadio = false;

    public boolean isChangeRadio() {
        return isChangeRadio;
    }

    public void setChangeRadio(boolean changeRadio) {
        isChangeRadio = changeRadio;
    }
}
