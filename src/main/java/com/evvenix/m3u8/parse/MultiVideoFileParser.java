/*
 * Reads an ffconcat-style text file line by line into a MultiVideo. A file line starts a new
 * element, and the following duration line fills its time and appends it to the list. Lines are
 * trimmed, blank lines and unknown lines are ignored. Read errors are logged rather than thrown,
 * so a partial or empty MultiVideo can come back, and the stream is closed in the finally block
 * either way.
 */
package com.evvenix.m3u8.parse;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

public class MultiVideoFileParser {
	private static final String TAG = MultiVideoFileParser.class.getName();

	public static MultiVideo parseMultiVideoFile(String path)
			throws ParseException {
		InputStream in = null;
		MultiVideo m3U8 = new MultiVideo();
		try {
			File file = new File(path);
			in = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String aline;
			// Kept across loop iterations so that each duration line attaches to the most recent
			// file line.
			MultiVideoElement element = null;
			while ((aline = reader.readLine()) != null) {
				aline = aline.trim();
				if (aline.length() > 0) {
					if (aline.startsWith("ffconcat version 1.0")) {
						m3U8.fileStr = aline;
					} else if (aline.startsWith("file ")) {
						// An element whose file line has no later duration line is never added;
						// the next file line replaces it.
						element = new MultiVideoElement();
						// A quoted url is the text between the first and the last single quote. For
						// example, "file 'a b.ts'" gives "a b.ts".
						int start = aline.indexOf("'");
						int last = aline.lastIndexOf("'");
						// Without a quote pair, the text after the file prefix is used, trimmed;
						// for example file a.ts gives a.ts.
						element.url = start >= 0 && last > start ? aline.substring(start + 1, last)
								: aline.substring("file ".length()).trim();
					} else if (aline.startsWith("duration ")) {
						// Expects a preceding file line, since element is still null until one is
						// seen. replace removes every occurrence of the prefix, not only the
						// leading one; duration 5.0 gives 5.0.
						element.time = aline.replace("duration ", "")
								.trim();
						m3U8.elements.add(element);
					}
				}
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return m3U8;
	}
}
