/*
 * Holds MultiVideoElement entries and renders them as an ffconcat script: a fixed version header
 * line, then each entry's file and duration lines in list order.
 */
package com.evvenix.m3u8.parse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiVideo {
	
	/**
	 * Set by MultiVideoFileParser to the header line it reads; toString writes the fixed header
	 * and ignores this field.
	 */
	public String fileStr;

	public List<MultiVideoElement> elements = new ArrayList<>();

	public MultiVideo() {
		this.fileStr = "";

	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ffconcat version 1.0").append("\n");
		
		Iterator<MultiVideoElement> iterator = elements.iterator();
		while (iterator.hasNext()) {
			MultiVideoElement element = iterator.next();
			// Null entries are skipped rather than printed.
			if (element != null) {
				builder.append(element.toString());
			}
		}
		return builder.toString();
	}
}
