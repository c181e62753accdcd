package com.evvenix.m3u8.parse;

import java.util.regex.Pattern;

/**
 * HLS 播放列表标签的正则
 */
final class M3U8Patterns {

    private M3U8Patterns() {
    }

    // #EXTINF:<duration>[,<title>]  group 1 duration, group 2 title
    static final Pattern EXTINF = Pattern.compile("#EXTINF:\\s*(-1|[0-9.]*)\\s*(?:,(.*))?");

    // #EXT-X-KEY:METHOD=<method>[,URI="<uri>"][,...]  group 1 method, group 3 uri
    static final Pattern EXT_X_KEY = Pattern.compile(
            "#EXT-X-KEY:METHOD=([0-9A-Za-z\\-]*)(,URI=\"([^\"]*)\")?.*");

    // #EXT-X-TARGETDURATION:<s>  group 1
    static final Pattern EXT_X_TARGET_DURATION = Pattern.compile("#EXT-X-TARGETDURATION:\\s*([0-9]*)");

    // #EXT-X-MEDIA-SEQUENCE:<number>  group 1
    static final Pattern EXT_X_MEDIA_SEQUENCE = Pattern.compile("#EXT-X-MEDIA-SEQUENCE:\\s*([0-9]*)");

    // #EXT-X-PROGRAM-DATE-TIME:<YYYY-MM-DDThh:mm:ssZ>  group 1
    static final Pattern EXT_X_PROGRAM_DATE_TIME = Pattern.compile("#EXT-X-PROGRAM-DATE-TIME:\\s*(.+)");

    // #EXT-X-STREAM-INF:[PROGRAM-ID=<n>,]BANDWIDTH=<n>[,CODECS="<codecs>"] (attributes in any order)
    // group 1 program id (null if absent), group 2 bandwidth, group 3 codecs
    static final Pattern EXTSTREAMINF = Pattern.compile(
            "#EXT-X-STREAM-INF(?=(?:.*?[:,]PROGRAM-ID=(\\d+))?)(?=.*?[:,]BANDWIDTH=(\\d+))"
                    + "(?=(?:.*?[:,]CODECS=\"([^\"]*)\")?):.*");
}
