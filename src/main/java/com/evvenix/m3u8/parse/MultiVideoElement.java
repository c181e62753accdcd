/*
 * One ffconcat entry; toString emits a file line with url inside single quotes and a duration line
 * with time, each ending in a newline.
 */
package com.evvenix.m3u8.parse;

public class MultiVideoElement {
	public String url;
	public String time;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("file").append(" ").append("'").append(url).append("'");
		builder.append("\n");
		// time is written as-is, so an unset time prints as the text null.
		builder.append("duration").append(" ").append(time);
		builder.append("\n");
		return builder.toString();
	}
}
