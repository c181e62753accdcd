/*
 * Immutable key reference from an #EXT-X-KEY tag, re-rendered by toString as METHOD=...,URI="..."
 * with a newline ending.
 */
package com.evvenix.m3u8.parse;

import java.net.URI;

public class EncryptionInfo {
	public final URI uri;
	public final String method;

	public EncryptionInfo(URI uri, String method) {
		this.uri = uri;
		this.method = method;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("#EXT-X-KEY").append(":");
			sb.append("METHOD").append("=").append(method);
			sb.append(",");
			sb.append("URI").append("=").append("\""+uri.toString()+"\"");
		sb.append("\n");	
		return sb.toString();
	}
}
