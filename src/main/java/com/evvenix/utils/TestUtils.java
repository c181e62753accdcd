/*
 * Declares an empty public class that has no fields or methods.
 */
package com.evvenix.utils;

public class TestUtils {
}
