/*
 * Static helpers for query strings on segment URIs and for writing text to a file. getTsQuery
 * splits a URI's decoded query into a key-value map and setTsQuery rebuilds a URI from the part
 * before ? plus a map, so changing one parameter means reading, editing the map and rebuilding.
 * writeStringToFile creates missing parent folders and overwrites the file with the text.
 */
package com.evvenix.m3u8.parse;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Utils {
	public static final String TAG = Utils.class.getName();

	public static Map<String, String> getTsQuery(URI uri) throws Exception {
		String[] ss;
		Map<String, String> strings = new HashMap<String, String>();
		if (uri != null && uri.getQuery() != null) {
			ss = uri.getQuery().split("&");
			for (int i = 0; i < ss.length; i++) {
				String[] sss;
				sss = ss[i].split("=");
				// Pairs without a value are dropped: a= splits to one part. a=1=2 keeps only 1. A
				// repeated key keeps its last value.
				if (sss.length > 1) {
					strings.put(sss[0], sss[1]);
				}
			}
		}
		return strings;
	}

	public static URI setTsQuery(URI uri, Map<String, String> strings) throws Exception {
		// Any existing query is discarded; only the map's entries are written back.
		String s = uri.toString().split("\\?")[0];
		s += "?";
		Iterator<String> iterator;
		int i;
		String key;
		String value;
		iterator = strings.keySet().iterator();
		for (i = 0; iterator.hasNext(); ) {
			key = iterator.next();
			value = strings.get(key);
			if (i != 0) {
				s += "&";
			}
			s += key + "=" + value;
			i++;
		}
		return new URI(s);
	}

	public static void writeStringToFile(String str, File file) throws Exception {
		// An empty string is rejected as well as null.
		if (str == null || "".equals(str) || file == null) {
			throw new IllegalArgumentException("参数非法");
		}
		if (!file.exists()) {
			File dir = file.getParentFile();
			// 不存在该文件夹
			if (dir != null && !dir.exists()) {
				// createNewFile runs only when the parent folder had to be made; otherwise
				// FileOutputStream below creates the file.
				if (!dir.mkdirs()) {
					throw new RuntimeException("文件夹创建失败");
				} else {
					file.createNewFile();
				}
			}
		}

		BufferedWriter bufferedWriter = null;
		try {
			// FileOutputStream without the append flag truncates existing content; text is encoded
			// with the platform default charset.
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			bufferedWriter.write(str);
		} catch (Exception e) {
			throw e;
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}

	}
}
