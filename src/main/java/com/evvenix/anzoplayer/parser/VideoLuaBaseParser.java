/*
 * Parses a response that lists one URL per quality, plus optional SHD segments, into a
 * VideoLuaParserModel. Each entry of "list" picks its field by "vd": "1" reads sd_url, "2" hd_url
 * and "3" shd_url.
 */
package com.evvenix.anzoplayer.parser;

import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.bean.MultiVideoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLuaBaseParser extends BaseParser {

    @Override
    protected VideoLuaParserModel parseData(JSONObject object) throws JSONException {
        VideoLuaParserModel model = new VideoLuaParserModel();
        // getJSONArray throws when "list" is missing or is not an array, which parse reports as a
        // ParseException.
        JSONArray data = object.getJSONArray("list");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject urlObj = data.getJSONObject(i);
                String vd = urlObj.optString("vd");
                // A later entry with the same vd overwrites an earlier one; other vd values are
                // skipped.
                if ("1".equals(vd)) {
                    model.setSd_url(urlObj.optString("sd_url"));
                } else if ("2".equals(vd)) {
                    model.setHd_url(urlObj.optString("hd_url"));
                } else if ("3".equals(vd)) {
                    model.setShd_url(urlObj.optString("shd_url"));
                }
            }
        }
        JSONArray multiListJson = object.optJSONArray("multiShdUrls");
        if (multiListJson != null) {
            for (int k = 0; k < multiListJson.length(); k++) {
                JSONObject urlObj = multiListJson.getJSONObject(k);
                MultiVideoBean multiVideoBean = new MultiVideoBean();
                // Segments here use the "time" key for their seconds value, and no index file is
                // written.
                String time = urlObj.optString("time");
                String url = urlObj.optString("url");
                multiVideoBean.setSeconds(time);
                multiVideoBean.setUrl(url);
                model.getMulti_mp4_shd().add(multiVideoBean);
            }
        }

        return model;
    }

}
