/*
 * Parses HLS playlists into MultiM3U8 (master: one variant uri per #EXT-X-STREAM-INF) or SbrM3U8
 * (media: segments plus target duration, sequence and end flag). Input comes from a URL, an
 * in-memory string with its download URL, or a local file. Each reader checks the #EXTM3U header,
 * then dispatches lines by prefix. Tags fill a pending element, and a uri line closes it. The
 * private helpers parse one tag each, and toURI resolves relative lines against the playlist URL.
 * handleSbrM3U82 post-processes a parsed SbrM3U8 by collapsing each run between discontinuity
 * markers into one element.
 */
package com.evvenix.m3u8.parse;

import android.text.TextUtils;
import android.util.Log;

import com.evvenix.GlobalDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URIUtils;

public class M3U8Parser {
	private static final String TAG = M3U8Parser.class.getName();

	/**
	 * parse a master playlist read from the given url
	 * 
	 * @param filePath
	 */
	public static MultiM3U8 parseMultiM3U8(String filePath)
			throws ParseException {
		MultiM3U8 result = new MultiM3U8();
		// Blank lines are skipped before this check, so the first non-empty line is the one that
		// must be #EXTM3U.
		boolean first = true;
		InputStream inputStream = null;
		// Zero-based and advanced for every line read, blank ones included; it is used only in
		// error reports.
		int lineNumber = 0;
		// Collects STREAM-INF attributes until the next non-comment line supplies its uri.
		MultiElement element = new MultiElement();
		try {
			URL url = new URL(filePath);
			inputStream = url.openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					if (first) {
						if (!"#EXTM3U".equals(line)) {
							throw new ParseException(line, lineNumber,
									"First line must be #EXTM3U");
						}
						first = false;
					} else {
						if (line.startsWith("#EXT")) {
							if (line.startsWith("#EXT-X-STREAM-INF")) {
								parseExtStreamInf(line, lineNumber, element);
							} else {
								Log.i(TAG, "Unknown: '" + line + "'");
							}
						} else if (line.startsWith("#")) {
							Log.i(TAG, "Unknown Line: '" + line + "'");
						} else {
							element.uri = toURI(line, url);
							result.elements.add(element);
							// A fresh element is needed because the previous one is now owned by
							// the result list.
							element = new MultiElement();
						}
					}
				}
				lineNumber++;
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new ParseException(filePath, lineNumber, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new ParseException(filePath, lineNumber, e.getMessage());
		} finally {
			// The stream is closed on every exit, including the header ParseException; a close
			// failure is only printed.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * parse a media playlist read from the given url
	 * 
	 * @param filePath
	 */
	public static SbrM3U8 parseSbrM3U8(String filePath) throws ParseException {
		SbrM3U8 result = new SbrM3U8();
		// Carries the latest #EXT-X-KEY forward, so every later segment shares it until another
		// key tag replaces it; a METHOD=NONE key yields null and clears it.
		EncryptionInfo currentEncryptionInfo = null;
		boolean first = true;
		InputStream inputStream = null;
		int lineNumber = 0;
		// Pending segment: EXTINF, DISCONTINUITY and PROGRAM-DATE-TIME tags all write into it
		// before its uri line arrives.
		Element element = new Element();
		try {
			URL url = new URL(filePath);
			inputStream = url.openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					if (first) {
						if (!"#EXTM3U".equals(line)) {
							throw new ParseException(line, lineNumber,
									"First line must be #EXTM3U");
						}
						first = false;
					} else {
						if (line.startsWith("#EXT")) {
							// Checked before the longer #EXT-X- prefixes; no other handled tag
							// begins with #EXTINF.
							if (line.startsWith("#EXTINF")) {
								parseExtInf(line, lineNumber, element);
							} else if (line.startsWith("#EXT-X-ENDLIST")) {
								result.endList = true;
							} else if (line
									.startsWith("#EXT-X-TARGETDURATION")) {
								// -1 is treated as unset, so a second TARGETDURATION tag in one
								// playlist throws.
								if (result.targetDuration != -1) {
									throw new ParseException(
											line,
											lineNumber,
											"#EXT-X-TARGETDURATION duplicated");
								}
								result.targetDuration = parseTargetDuration(
										line, lineNumber);
							} else if (line
									.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
								if (result.mediaSequenceNumber != -1) {
									throw new ParseException(
											line,
											lineNumber,
											"#EXT-X-MEDIA-SEQUENCE duplicated");
								}
								result.mediaSequenceNumber = parseMediaSequence(
										line, lineNumber);
							} else if (line
									.startsWith("#EXT-X-DISCONTINUITY")) {
								// Here the flag goes on the next segment itself, whereas the
								// string and file parsers add a separate marker element.
								element.discontinuity = true;
							} else if (line
									.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
								String programDate = parseProgramDateTime(line,
										lineNumber);
								element.programDate = programDate;
							} else if (line
									.startsWith("#EXT-X-KEY")) {
								EncryptionInfo encryptionInfo = parseEncryption(
										line, lineNumber, url);
								currentEncryptionInfo = encryptionInfo;
							} else {
								Log.i(TAG, "Unknown: '" + line + "'");
							}
						} else if (line.startsWith("#")) {
							Log.i(TAG, "Unknown Line: '" + line + "'");
						} else {
							if (currentEncryptionInfo != null) {
								element.encryptionInfo = currentEncryptionInfo;
							}
							element.uri = toURI(line, url);
							result.elements.add(element);
							element = new Element();
						}
					}
				}
				lineNumber++;
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new ParseException(filePath, lineNumber, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new ParseException(filePath, lineNumber, e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * parse a media playlist from its text; relative segment paths are
	 * resolved against the directory of downloadUrl, root-relative ones against its host
	 * 
	 * @param sourceStr
	 * @param downloadUrl
	 */
	public static SbrM3U8 string2SbrM3U8(String sourceStr, String downloadUrl)
			throws ParseException {
		SbrM3U8 result = new SbrM3U8();
		boolean first = true;
		// Splitting on \n only; the trim below strips any trailing \r from CRLF text.
		String[] lineContent = sourceStr.split("\\n");
		for (int i = 0; i < lineContent.length; i++) {
			String line = lineContent[i].trim();
			if (line.length() > 0) {
				if (first) {
					if (!"#EXTM3U".equals(line)) {
						// Error positions here are zero-based indexes into the split array.
						throw new ParseException(line, i, "First line must be #EXTM3U");
					}
					first = false;
				} else {
					if (line.startsWith("#EXT")) {
						if (line.startsWith("#EXTINF")) {
							// Each #EXTINF creates and stores its element immediately; the title
							// part of the tag is not read here.
							Element element = new Element();
							Matcher matcher = M3U8Patterns.EXTINF.matcher(line);
							if (matcher.find()) {
								String duration = matcher.group(1);
								try {
									if (!TextUtils.isEmpty(duration)) {
										element.duration = Double
												.valueOf(duration);
									}
								} catch (final NumberFormatException e) {
									throw new ParseException(line, i, e);
								}
								try {
									String urlStr = "";
									// Looks ahead one line for the uri. The main loop later
									// reaches that same line and ignores it, because lines without
									// '#' fall through no branch. If the next line is blank or a
									// tag, the element keeps a null uri.
									int nextPos = i + 1;
									if (nextPos < lineContent.length) {
										urlStr = lineContent[i + 1].trim();
										if(urlStr.length() > 0 && !urlStr.startsWith("#EXT") && !TextUtils.isEmpty(urlStr)) {
											// Absolute http(s) uris and local paths (app
											// directory, download index directory or the package
											// name) are kept as written; anything else is resolved
											// against downloadUrl.
											if (!urlStr.startsWith("https://")
													&& !urlStr.startsWith("http://")
													&& !urlStr.startsWith(GlobalDefine.APP_PATH)
													&& !urlStr.contains(GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR)
													&& !urlStr.contains("com.evvenix.lol")) {
												String tmp = downloadUrl.substring(0, downloadUrl.lastIndexOf("/"));
												urlStr = urlStr.startsWith("/") ? new URI(downloadUrl).resolve(new URI(urlStr)).toString() : tmp + "/" + urlStr;
											}
											element.uri = new URI(urlStr);
										}
									}
								} catch (URISyntaxException e) {
									throw new ParseException(line, i,
											"EXTINF url parser error");
								}
								// The position counts every earlier element, discontinuity markers
								// included.
								element.setElementPos(result.elements.size());
								result.elements.add(element);
							} else {
								throw new ParseException(
										line,
										i,
										"EXTINF must specify at least the duration");
							}
						} else if (line.startsWith("#EXT-X-ENDLIST")) {
							result.endList = true;
						} else if (line
								.startsWith("#EXT-X-TARGETDURATION")) {
							if (result.targetDuration != -1) {
								throw new ParseException(line, i,
										"#EXT-X-TARGETDURATION duplicated");
							}
							result.targetDuration = parseTargetDuration(line, i);
						} else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
							if (result.mediaSequenceNumber != -1) {
								throw new ParseException(line, i,
										"#EXT-X-MEDIA-SEQUENCE duplicated");
							}
							result.mediaSequenceNumber = parseMediaSequence(
									line, i);
						} else if (line
								.startsWith("#EXT-X-DISCONTINUITY")) {
							// A standalone marker element with no uri or pos; handleSbrM3U82
							// relies on these markers to split runs.
							Element element = new Element();
							element.discontinuity = true;
							result.elements.add(element);
						}
					} else if (line.startsWith("#")) {
						// has comment line, ignore entire line
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same rules as string2SbrM3U8, but reads a local file line by line. The reader is opened
	 * before the try, so a missing file surfaces as an IOException and the finally block never
	 * runs.
	 */
	public static SbrM3U8 string2SbrM3U82(String file, String downloadUrl) throws ParseException, IOException {
        SbrM3U8 result = new SbrM3U8();
        String line;
        int lineNumber = 0;
        boolean first = true;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(file))));
        try {
        while((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() > 0) {
                if (first) {
                    if (!"#EXTM3U".equals(line)) {
                        throw new ParseException(line, lineNumber,
                                "First line must be #EXTM3U");
                    }
                    first = false;
                } else {
                    if (line.startsWith("#EXT")) {
                        if (line.startsWith("#EXTINF")) {
                            Element element = new Element();
                            Matcher matcher = M3U8Patterns.EXTINF.matcher(line);
                            if (matcher.find()) {
                                String duration = matcher.group(1);
                                try {
                                    if (!TextUtils.isEmpty(duration)) {
                                        element.duration = Double
                                                .valueOf(duration);
                                    }
                                } catch (final NumberFormatException e) {
                                    throw new ParseException(line, lineNumber, e);
                                }
                                try {
                                    // the segment uri is expected on the line right after #EXTINF
                                    String urlStr = reader.readLine();
                                    if (urlStr != null && urlStr.length() > 0 && !urlStr.startsWith("#EXT")
                                            && !TextUtils.isEmpty(urlStr)) {
                                        if (!urlStr.startsWith("https://")
                                                && !urlStr.startsWith("http://")
                                                && !urlStr.startsWith(GlobalDefine.APP_PATH)
                                                && !urlStr.contains(GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR)
                                                && !urlStr.contains("com.evvenix.lol")) {
                                            String tmp = downloadUrl.substring(0, downloadUrl.lastIndexOf("/"));
                                            urlStr = urlStr.startsWith("/") ? new URI(downloadUrl).resolve(new URI(urlStr)).toString() : tmp + "/" + urlStr;
                                        }
                                        element.uri = new URI(urlStr);
                                    }
                                } catch (URISyntaxException e) {
                                    throw new ParseException(line, lineNumber,
                                            "EXTINF url parser error");
                                }
                                element.setElementPos(result.elements.size());
                                result.elements.add(element);
                            } else {
                                throw new ParseException(
                                        line,
                                        lineNumber,
                                        "EXTINF must specify at least the duration");
                            }
                        } else if (line.startsWith("#EXT-X-ENDLIST")) {
                            result.endList = true;
                        } else if (line
                                .startsWith("#EXT-X-TARGETDURATION")) {
                            if (result.targetDuration != -1) {
                                throw new ParseException(line, lineNumber,
                                        "#EXT-X-TARGETDURATION duplicated");
                            }
                            result.targetDuration = parseTargetDuration(line, lineNumber);
                        } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
                            if (result.mediaSequenceNumber != -1) {
                                throw new ParseException(line, lineNumber,
                                        "#EXT-X-MEDIA-SEQUENCE duplicated");
                            }
                            result.mediaSequenceNumber = parseMediaSequence(
                                    line, lineNumber);
                        } else if (line
                                .startsWith("#EXT-X-DISCONTINUITY")) {
                            Element element = new Element();
                            element.discontinuity = true;
                            result.elements.add(element);
                        }
                    } else if (line.startsWith("#")) {
                        // has comment line, ignore entire line
                    }
                }
                // Counts only non-empty lines handled by the loop, not the uri lines consumed
                // above.
                lineNumber++;
            }
        }
        } finally {
            reader.close();
        }
        return result;
    }



	/**
	 * merge every run of segments between discontinuity markers into one
	 * element whose uri carries the ts_end value of the run's last segment
	 * @param sbrM3U8
	 */
	public static SbrM3U8 handleSbrM3U82(SbrM3U8 sbrM3U8) throws Exception {
		// A null playlist is returned unchanged.
		if (sbrM3U8 != null) {
			String TS_START = "ts_start";
			String TS_END = "ts_end";
			ArrayList<Element> oldList = sbrM3U8.elements;
			ArrayList<Element> newList = new ArrayList<Element>();
			// Boundary positions: each discontinuity marker index, plus list size as a final
			// sentinel.
			ArrayList<Integer> indexs = new ArrayList<Integer>();
			int i = 0;
			for (i = 0; i < oldList.size(); i++) {
				if (oldList.get(i).discontinuity) {
					indexs.add(i);
				}
			}
			indexs.add(oldList.size());
			for (i = 0; i < indexs.size(); i++) {
				// A run is processed only when it is non-empty. For [s0,s1,D,s3,s4], indexs is
				// [2,5], giving runs 0..1 and 3..4; adjacent markers at 2 and 3 produce no run
				// between them.
				if (i == 0 || (indexs.get(i - 1) + 1 != indexs.get(i))) {
					int start = 0;
					if (i == 0)
						start = 0;
					else
						start = indexs.get(i - 1) + 1;

					// The run's first element is reused in place as the merged element; the other
					// elements of the run are dropped.
					Element startElement = oldList.get(start);
					Element endElement = oldList.get(indexs.get(i) - 1);
					double dur = 0;
					for (int j = start; j < indexs.get(i); j++) {
						dur += oldList.get(j).duration;
					}
					// The summed durations are kept only if ts_end fails to parse as a number. An
					// absent ts_end yields "0", so the duration becomes 0.
					startElement.duration = dur;
					
					String endEnd = getQueryValue2(endElement.uri, TS_END);
					try {
						startElement.duration = Double.parseDouble(endEnd);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					getQueryValue2(startElement.uri, TS_START);
					// The merged uri keeps the first segment's query parameters, with ts_end
					// replaced by the last segment's value so the uri spans the whole run.
					Map<String, String> map = Utils
							.getTsQuery(startElement.uri);
					map.put(TS_END, endEnd);
					startElement.uri = Utils.setTsQuery(
							startElement.uri, map);

					// Every run after the first is flagged, because each one follows a marker.
					if (i != 0) {
						startElement.discontinuity = true;
					}
					newList.add(startElement);
				}
			}
			sbrM3U8.elements = newList;
		}
		return sbrM3U8;
	}
	
	/**
	 * Scans the uri's ts query map for the key and returns "0" when the key is absent.
	 */
	private static String getQueryValue2(final URI uri, String queryKey) throws Exception {
		String endStr = "0";
		Map<String, String> queries = Utils.getTsQuery(uri);
		for (Map.Entry<String, String> entry : queries.entrySet()) {
			String key = entry.getKey();
			if (key.equals(queryKey)) {
				endStr = entry.getValue();
				return endStr;
			}
		}
		return endStr;
	}

	private static String parseProgramDateTime(final String line,
			final int lineNumber) throws ParseException {
		Matcher matcher = M3U8Patterns.EXT_X_PROGRAM_DATE_TIME.matcher(line);
		// matches() additionally requires the pattern to cover the entire line, not just a part of
		// it.
		if (matcher.find() && matcher.matches() && matcher.groupCount() >= 1) {
			return matcher.group(1);
		} else {
			throw new ParseException(line, lineNumber,
					" must specify date-time");
		}
	}

	private static int parseTargetDuration(final String line,
			final int lineNumber) throws ParseException {
		// The narrowing cast keeps only the low 32 bits of the parsed long.
		return (int) parseNumberTag(line, lineNumber,
				M3U8Patterns.EXT_X_TARGET_DURATION, "#EXT-X-TARGETDURATION");
	}

	private static int parseMediaSequence(final String line,
			final int lineNumber) throws ParseException {
		return (int) parseNumberTag(line, lineNumber,
				M3U8Patterns.EXT_X_MEDIA_SEQUENCE, "#EXT-X-MEDIA-SEQUENCE");
	}

	private static long parseNumberTag(final String line, final int lineNumber,
			final Pattern pattern, final String property)
			throws ParseException {
		final Matcher matcher = pattern.matcher(line);
		if (!matcher.find()) {
			throw new ParseException(line, lineNumber, property
					+ " must specify duration");
		}
		try {
			// An empty or missing number group yields 0 rather than an error.
			if (!TextUtils.isEmpty(matcher.group(1))) {
				return Long.valueOf(matcher.group(1));
			}
			return 0;
		} catch (final NumberFormatException e) {
			throw new ParseException(line, lineNumber, e);
		}
	}

	private static void parseExtInf(final String line, final int lineNumber,
			Element element) throws ParseException {
		final Matcher matcher = M3U8Patterns.EXTINF.matcher(line);
		if (matcher.find()) {
			final String duration = matcher.group(1);
			String title = "";
			// Title is read only when the EXTINF pattern defines a second group.
			if (matcher.groupCount() > 1) {
				title = matcher.group(2);
			}
			try {
				// An empty duration group leaves the element's current duration (0 on a fresh
				// Element).
				if (!TextUtils.isEmpty(duration)) {
					element.duration = Double.valueOf(duration);
				}
				element.title = title;
			} catch (final NumberFormatException e) {
				throw new ParseException(line, lineNumber, e);
			}
		} else {
			throw new ParseException(line, lineNumber,
					"EXTINF must specify at least the duration");
		}
	}

	private static EncryptionInfo parseEncryption(final String line,
			final int lineNumber, final URL url) throws ParseException {
		final Matcher matcher = M3U8Patterns.EXT_X_KEY.matcher(line);
		URI uri = null;
		String uriString;
		String method;
		if (matcher.find() && matcher.matches() && matcher.groupCount() >= 1) {
			method = matcher.group(1);
			uri = null;
			// The uri comes from group 3, so the pattern's groups are assumed to be method, then
			// something else, then uri.
			uriString = matcher.group(3);
		} else {
			throw new ParseException(line, lineNumber, "illegal input: " + line);
		}
		// A METHOD=NONE key returns null, which clears the running key in parseSbrM3U8. Any other
		// method yields a key, with a null uri if the tag has none.
		if (!method.equalsIgnoreCase("none")) {
			if (uriString != null) {
				uri = toURI(uriString, url);
			}
			return new EncryptionInfo(uri, method);
		}
		return null;
	}

	private static void parseExtStreamInf(final String line,
			final int lineNumber, MultiElement element) throws ParseException {
		final Matcher matcher = M3U8Patterns.EXTSTREAMINF.matcher(line);
		if (matcher.find() || matcher.matches() || matcher.groupCount() >= 1) {
			// A number parse failure stops the assignments, so fields after the failing one keep
			// their defaults. The program id is optional (group 1 is null), so it is read last.
			try {
				element.bandWidth = Integer.valueOf(matcher.group(2));
				element.codecs = matcher.groupCount() > 2 ? matcher.group(3)
						: "";
				element.programId = Integer.valueOf(matcher.group(1));
			} catch (final Exception e) {
				// malformed attributes are ignored
			}
		} else {
			throw new ParseException(line, lineNumber,
					"EXTSTREAMINF must specify at least the duration");
		}
	}

	private static URI toURI(final String uriString, final URL url) {
		URI uri;
		try {
			if (!uriString.startsWith("http")) {
				String path = url.getPath();
				path = uriString.startsWith("/") ? uriString
						: path.substring(0, path.lastIndexOf("/")) + "/"
								+ uriString;
				uri = URIUtils.createURI(url.getProtocol(), url.getHost(),
						url.getPort(), path, url.getQuery(), url.getRef());
			} else {
				uri = URI.create(uriString);

			}
		} catch (final IllegalArgumentException e) {
			Log.e(TAG, e.getMessage(), e);
			uri = new File(uriString).toURI();
		} catch (final URISyntaxException e) {
			Log.e(TAG, e.getMessage(), e);
			uri = new File(uriString).toURI();
		}
		return uri;
	}
}
