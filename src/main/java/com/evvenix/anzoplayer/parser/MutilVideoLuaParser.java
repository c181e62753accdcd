/*
 * Parses a segmented video response and saves the segment list for one video through FileUtils.
 * parseData copies type and size into the model and turns each "multiUrls" entry into a
 * MultiVideoBean with its seconds and url. Then, for a type of "shd", "hd" or "sd", it passes the
 * segments to FileUtils.saveMultiVideoDownloadUrl and stores the returned string in the matching
 * URL field.
 */
package com.evvenix.anzoplayer.parser;

import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.bean.MultiVideoBean;
import com.evvenix.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MutilVideoLuaParser extends BaseParser {

    /**
     * Passed to FileUtils together with the quality and video ID on every save.
     */
    public static final String MUTIL_VIDEO_INDEX_FILE_NAME = "index.concat";

    private String videoId;
    public MutilVideoLuaParser(String videoid) {
        this.videoId = videoid;
    }

    @Override
    protected VideoLuaParserModel parseData(JSONObject object) throws JSONException {
        VideoLuaParserModel model = new VideoLuaParserModel();
        JSONArray multiListJson = object.optJSONArray("multiUrls");
        String quality = object.optString("type");
        String size = object.optString("size");
        model.setSize(size);
        model.setType(quality);
        // A missing array leaves the segment list empty, yet a known type still triggers the save.
        // A non-object entry makes getJSONObject throw, which parse reports as a ParseException.
        if (multiListJson != null) {
            for (int k = 0; k < multiListJson.length(); k++) {
                JSONObject urlObj = multiListJson.getJSONObject(k);
                MultiVideoBean multiVideoBean = new MultiVideoBean();
                String time = urlObj.optString("seconds");
                String url = urlObj.optString("url");
                multiVideoBean.setSeconds(time);
                multiVideoBean.setUrl(url);
                // Segments go into the multi_mp4_shd list whatever the quality is.
                model.getMulti_mp4_shd().add(multiVideoBean);
            }
        }
        // 根据需要下载清晰度存储不同值
        String url;
        // Any other type, including a missing one, saves nothing and leaves all three URL fields
        // unset. For example, type "hd" with two segments saves both under "hd" and sets only the
        // HD URL.
        if ("shd".equals(quality)) {
            url = FileUtils.saveMultiVideoDownloadUrl(model.getMulti_mp4_shd(), "shd", videoId, MUTIL_VIDEO_INDEX_FILE_NAME);
            model.setShd_url(url);
        } else if ("hd".equals(quality)) {
            url = FileUtils.saveMultiVideoDownloadUrl(model.getMulti_mp4_shd(), "hd", videoId, MUTIL_VIDEO_INDEX_FILE_NAME);
            model.setHd_url(url);
        } else if ("sd".equals(quality)) {
            url = FileUtils.saveMultiVideoDownloadUrl(model.getMulti_mp4_shd(), "sd", videoId, MUTIL_VIDEO_INDEX_FILE_NAME);
            model.setSd_url(url);
        }


        return model;
    }


}
