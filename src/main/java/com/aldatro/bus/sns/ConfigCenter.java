/*
 * Declares an empty class, with no fields or methods.
 */
package com.aldatro.bus.sns;

public class ConfigCenter {
}
