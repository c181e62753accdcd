/*
 * Has no fields, so an instance carries only its type.
 */
package com.aldatro.bus.base.event;

/**
 * <p>智能内容变化通知</p>
 */
public class IntelligentChangeEvent {
    public IntelligentChangeEvent() {

    }


}
