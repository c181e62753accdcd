/*
 * Renders one variant-stream entry of a master playlist: an #EXT-X-STREAM-INF tag line carrying
 * program id, bandwidth and an optional codecs attribute, then the stream URI on its own line.
 */
package com.evvenix.m3u8.parse;

import java.net.URI;

public class MultiElement {
	public static final String PROGRAM_ID = "PROGRAM-ID";
	public static final String BANDWIDTH = "BANDWIDTH";
	public static final String CODECS = "CODECS";

	public int programId;
	public int bandWidth;
	public String codecs = "";
	public URI uri;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("#EXT-X-STREAM-INF").append(":");

		builder.append(PROGRAM_ID).append("=").append(programId).append(",");
		builder.append(BANDWIDTH).append("=").append(bandWidth);

		// CODECS is written only when codecs is non-empty, and its value is quoted; for example
		// codecs avc1 adds ,CODECS="avc1" after the bandwidth.
		if (!"".equals(codecs)) {
			builder.append(",");
			builder.append(CODECS).append("=").append("\"").append(codecs)
					.append("\"");
		}

		builder.append("\n");
		// uri must be set before toString is called, or this line throws NullPointerException.
		builder.append(uri.toString()).append("\n");
		return builder.toString();
	}
}
