/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.aldatro.bus.sns.bean;

public class ConfigCenterBean {
}
