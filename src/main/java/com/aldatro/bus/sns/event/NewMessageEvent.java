/*
 * Declares an event type with no fields, so only its class carries meaning.
 */
package com.aldatro.bus.sns.event;

public class NewMessageEvent {

}
