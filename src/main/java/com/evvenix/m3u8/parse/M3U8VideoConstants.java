/*
 * Text prefixes for writing an ffconcat list: header, file entry and entry duration.
 */
package com.evvenix.m3u8.parse;

public class M3U8VideoConstants {
	static final String FILE_PREFIX = "ffconcat version 1.0";
	static final String FILE_ELEMENT_PREFIX = "file ";
	static final String FILE_ELEMENT_TIME_PREFIX = "duration ";
}
