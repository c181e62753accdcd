/*
 * Plain holder for one media-playlist entry: a segment with its duration, uri, title, program date
 * and key, or a bare discontinuity marker. The parser fills fields directly, and toString renders
 * the entry back as playlist text.
 */
package com.evvenix.m3u8.parse;

import java.net.URI;

public class Element {
	public double duration = 0;
	public URI uri;
	public String title = "";
	public String programDate = "";
	public boolean discontinuity;

	/**
	 * Null when the segment is unencrypted or when a key tag declared method NONE.
	 */
	public EncryptionInfo encryptionInfo = null;
	/**
	 * Index in the parsed element list; only the string and file parsers set it.
	 */
	public int pos;

	public Element() {
	}

	public Element(double duration, URI uri, String title, String programDate,
			EncryptionInfo encryptionInfo, boolean discontinuity) {
		super();
		this.duration = duration;
		this.uri = uri;
		this.title = title;
		this.programDate = programDate;
		this.encryptionInfo = encryptionInfo;
		this.discontinuity = discontinuity;
	}

	public void setElementPos(int pos) {
		this.pos = pos;
	}

	/**
	 * Shallow copy: the uri and encryptionInfo references are shared, and pos is left at 0.
	 */
	public Element clone() {
		return new Element(this.duration, this.uri, this.title,
				this.programDate, this.encryptionInfo, this.discontinuity);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if(discontinuity){
			sb.append("#EXT-X-DISCONTINUITY").append("\r\n");
		} else {
			// The cast truncates the duration, so 9.8 seconds is written as "#EXTINF:9,".
			sb.append("#EXTINF").append(":").append((int)duration).append(",");
			if(!"".equals(title)) {
				sb.append(title);
			}
			sb.append("\r\n");
			// Requires uri to be set on every non-discontinuity element.
			sb.append(uri.toString()).append("\r\n");
		}
		return sb.toString();
	}
}
