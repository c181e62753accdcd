/*
 * Models a media playlist: header tags, a list of segment Element objects and an end marker,
 * serialized with CRLF line endings. The constructor's -1 and empty-string defaults mark header
 * values as unset, so toString omits those tags; the target duration tag is written regardless.
 * Encryption tags are written only when a segment's encryption info changes from the last one
 * written. writeToFile creates the file at the path when it is absent.
 */
package com.evvenix.m3u8.parse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class SbrM3U8 {

	/**文件版本*/
	public int version;
	/** 缓存 */
	public String allowCache;
	/** 列表第一个片段的序列号 */
	public int mediaSequenceNumber;
	/** 最大单片文件的最大长度 */
	public int targetDuration;
	/** 是否为最后一段 */
	public boolean endList;
	public ArrayList<Element> elements;

	public SbrM3U8() {
		this.version = -1;
		this.targetDuration = -1;
		this.mediaSequenceNumber = -1;
		this.allowCache = "";
		// elements starts empty; toString skips null entries in it.
		this.elements = new ArrayList<Element>();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("#EXTM3U").append("\r\n");
		// #EXT-X-ALLOW-CACHE:视频是否可以保存在缓存中
		if (!"".equals(allowCache)) {
			builder.append("#EXT-X-ALLOW-CACHE").append(":").append(allowCache).append("\r\n");
		}

		// #EXT-X-MEDIA-SEQUENCE: 列表第一个片段的序列号
		if (this.mediaSequenceNumber != -1) {
			builder.append("#EXT-X-MEDIA-SEQUENCE").append(":").append(mediaSequenceNumber).append("\r\n");
		}

		// #EXT-X-TARGETDURATION: 单个媒体文件的最大时长
		builder.append("#EXT-X-TARGETDURATION").append(":").append(targetDuration).append("\r\n");

		// #EXT-X-VERSION: 协议的版本
		if (this.version != -1) {
			builder.append("#EXT-X-VERSION").append(":").append(version).append("\r\n");
		}

		// 加密信息变化时，在对应片段前写出新的加密信息
		EncryptionInfo tempInfo = null;
		// The change test is by reference: for segments sharing one info object A, then B, as A,
		// A, B, the A tag precedes the first segment and the B tag precedes the third.
		Iterator<Element> iterator = elements.iterator();
		while (iterator.hasNext()) {
			Element tempElement = iterator.next();
			if (tempElement != null) {
				// A segment with null info leaves tempInfo unchanged, so A, null, A writes the A
				// tag only once.
				if (tempElement.encryptionInfo != tempInfo && tempElement.encryptionInfo != null) {
					tempInfo = tempElement.encryptionInfo;
					String encryption = tempInfo.toString();
					builder.append(encryption);
				}
				String temp = tempElement.toString();
				builder.append(temp);
			}
		}

		// #EXT-X-ENDLIST
		if (endList) {
			builder.append("#EXT-X-ENDLIST").append("\r\n");
		}

		return builder.toString();
	}

	/**
	 * Any exception from createNewFile is caught and printed, so callers see no failure.
	 */
	public void writeToFile(String path) {
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
