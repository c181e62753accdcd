// Stand-in for the Youku local (native .so) parse library: only the members the app calls.
// Without the native library no URL is handled locally: isUseLocalSoParse answers false and the
// parse calls answer null, so callers take their own (server/Lua) path.
package com.youku.parse;

import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.anzoplayer.type.VideoQualityModel;

public class YoukuLocalParser {
    public YoukuLocalParser() {
    }

    public boolean isUseLocalSoParse(String sourceUrl) {
        return false;
    }

    public VideoQualityModel getVideoQuality(String sourceUrl, String parseType) {
        return null;
    }

    public VideoLuaParserModel parserVideo(String sourceUrl, String parseType, String defaultQuality, String videoId) {
        return null;
    }
}
