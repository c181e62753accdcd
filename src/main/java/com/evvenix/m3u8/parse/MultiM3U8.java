/*
 * Builds master playlist text: an #EXTM3U header line followed by each MultiElement's own
 * rendering, in list order.
 */
package com.evvenix.m3u8.parse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiM3U8 {

	public List<MultiElement> elements = new ArrayList<>();

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("#EXTM3U").append("\n");

		Iterator<MultiElement> iterator = elements.iterator();
		while (iterator.hasNext()) {
			MultiElement element = iterator.next();
			// Null entries are skipped, so an empty or all-null list yields only the header line.
			if (element != null) {
				builder.append(element.toString());
			}
		}
		return builder.toString();
	}
}
