/*
 * Declares an empty public class in this package with no members.
 */
package com.youku;

public class TestU {
}
