/*
 * Parses a single-URL video response: the "url" goes into the shd, hd or sd field chosen by
 * "type", and size and type are copied into the model.
 */
package com.evvenix.anzoplayer.parser;

import com.evvenix.anzoplayer.type.VideoLuaParserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleVideoLuaBaseParser extends BaseParser {

    @Override
    protected VideoLuaParserModel parseData(JSONObject itemJson) throws JSONException {
        VideoLuaParserModel model = new VideoLuaParserModel();
        String quality = itemJson.optString("type");
        // An unknown or missing type drops the url but still sets size and type; missing keys read
        // as empty strings from optString.
        if ("shd".equals(quality)) {
            model.setShd_url(itemJson.optString("url"));
        } else if ("hd".equals(quality)) {
            model.setHd_url(itemJson.optString("url"));
        } else if ("sd".equals(quality)) {
            model.setSd_url(itemJson.optString("url"));
        }
        model.setSize(itemJson.optString("size"));
        model.setType(quality);

        return model;
    }

}
