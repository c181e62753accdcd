/*
 * Holds no fields, so an instance carries nothing beyond its class.
 */
package com.evvenix.music.event;

public class TimeStartEvent {
}
