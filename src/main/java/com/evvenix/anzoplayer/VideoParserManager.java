package com.evvenix.anzoplayer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.parser.MutilVideoLuaParser;
import com.evvenix.anzoplayer.parser.SingleVideoLuaBaseParser;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.anzoplayer.type.VideoQualityModel;
import com.evvenix.bean.VideoBean;
import com.evvenix.utils.FileUtils;
import com.youku.parse.YoukuLocalParser;

import java.util.HashMap;

/**
 * Resolves a video's quality list and playable URLs from its source URL as a process-wide
 * singleton. Each lookup first asks the local Youku parser and returns its answer when it gives
 * one. Otherwise the lookup uses a per-instance cache, or parses a result and may store it. Both
 * lookup methods and the cache clear are synchronized on the instance, and they share
 * mVideoQualityModel and mVideoLuaParserModel as working fields.
 */
public class VideoParserManager {
    private static VideoParserManager instance = null;
    private static YoukuLocalParser mYoukuLocalParser = null;
    private VideoLuaParserModel mVideoLuaParserModel = null;
    private VideoQualityModel mVideoQualityModel;
    private String TAG = "VideoParserManager";
    private HashMap<String, VideoLuaParserModel> mVideoParseModelCache = new HashMap<String, VideoLuaParserModel>();
    private HashMap<String, VideoQualityModel> mVideoQualityModelCache = new HashMap<String, VideoQualityModel>();

    /**
     * This returns null until getInstance has run at least once, because that is the only place
     * the parser is created.
     */
    public static YoukuLocalParser getYoukuLocalParser() {
        return mYoukuLocalParser;
    }

    public static VideoParserManager getInstance() {
        if (instance == null) {
            instance = new VideoParserManager();
        }

        if (mYoukuLocalParser == null) {
            mYoukuLocalParser = new YoukuLocalParser();
        }
        return instance;
    }

    /**
     * The work runs on a new background thread and is skipped for sources the local parser
     * handles. It uses the single-video type. The URL lookup passes false for isUseCache, so that
     * result is neither read from nor stored in the cache. Any exception is swallowed.
     */
    public void preLoadVideoQualityAndUrl(final VideoBean bean, final String quality) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!mYoukuLocalParser.isUseLocalSoParse(bean.getSource_url())) {
                        getVideoQuality(bean.getSource_url(), VideoContanst.TYPE_SINGLE);

                        getVideoUrlByQuality(bean.getSource_url(), bean.getId(), VideoContanst.TYPE_SINGLE, quality, false);
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    public synchronized void clearVideoLuaCache() {
        if (mVideoParseModelCache != null) {
            mVideoParseModelCache.clear();
        }
        if (mVideoQualityModelCache != null) {
            mVideoQualityModelCache.clear();
        }
    }

    public synchronized VideoQualityModel getVideoQuality(String source_url, String video_parse_type) {
        if (mYoukuLocalParser != null && mYoukuLocalParser.isUseLocalSoParse(source_url)) {
            mVideoQualityModel = mYoukuLocalParser.getVideoQuality(source_url,video_parse_type);
            if (mVideoQualityModel != null) {
                return mVideoQualityModel;
            }
        }
        // The key is the parse type and the source URL joined by an underscore, so type T and URL
        // U give "T_U".
        String key = video_parse_type + "_" + source_url;
        VideoQualityModel model;
        if(mVideoQualityModelCache != null && mVideoQualityModelCache.containsKey(key)){
            model = mVideoQualityModelCache.get(key);
        } else {
            String result = "";
            mVideoQualityModel = null;
            if (VideoContanst.TYPE_SINGLE.equals(video_parse_type)) {
            } else if (VideoContanst.TYPE_MUTIL.equals(video_parse_type)) {
            }
            if (!TextUtils.isEmpty(result)) {
                mVideoQualityModel = JSON.parseObject(result, VideoQualityModel.class);
            }

            // Only a model whose quality list is non-empty is cached, so a null or empty result is
            // computed again on the next call.
            if(mVideoQualityModelCache != null && mVideoQualityModel != null
                    && mVideoQualityModel.getList().size() > 0 && !mVideoQualityModelCache.containsKey(key)){
                mVideoQualityModelCache.put(key,mVideoQualityModel);
            }
            model = mVideoQualityModel;
        }
        return model;
    }

    public synchronized VideoLuaParserModel getVideoUrlByQuality(String source_url, String videoId, String video_parse_type, String defaultQuality, boolean isUseCache) {
        // A null type becomes an empty string, so the key never contains "null". With an empty
        // type, neither branch below matches, and the method returns null.
        if (TextUtils.isEmpty(video_parse_type)) {
            video_parse_type = "";
        }
        // A local parser result is returned at once and never cached. A null result falls through
        // to the path below.
        if (mYoukuLocalParser != null && mYoukuLocalParser.isUseLocalSoParse(source_url)) {
            mVideoLuaParserModel = mYoukuLocalParser.parserVideo(source_url, video_parse_type, defaultQuality, videoId);
            if (mVideoLuaParserModel != null)
                return mVideoLuaParserModel;
        }
        FileUtils.saveDownloadLogToFile("开始客户端解析 source_url:" + source_url, videoId);
        // For example, video id 42, type T and quality Q give the key "42_T_Q". Two qualities of
        // the same video are therefore cached separately.
        String key = videoId + "_" + video_parse_type + "_" + defaultQuality;
        VideoLuaParserModel model;
        if(isUseCache && mVideoParseModelCache != null && mVideoParseModelCache.containsKey(key)){
            model = mVideoParseModelCache.get(key);
        } else {
            String result = "";
            mVideoLuaParserModel = null;
            if (VideoContanst.TYPE_SINGLE.equals(video_parse_type)) {
                try {
                    mVideoLuaParserModel = (VideoLuaParserModel) new SingleVideoLuaBaseParser().parse(result);
                } catch (ParseException e) {
                    // A parse failure gives a null model, so the caller gets null instead of an
                    // exception.
                    mVideoLuaParserModel = null;
                }
            } else if (VideoContanst.TYPE_MUTIL.equals(video_parse_type)) {
                try {
                    mVideoLuaParserModel = (VideoLuaParserModel) new MutilVideoLuaParser(videoId).parse(result);
                } catch (ParseException e) {
                    mVideoLuaParserModel = null;
                }
            }

            // A result is stored only when caching was requested and at least one of the HD, SD or
            // super-HD URLs is present. A model with no usable URL is parsed again on the next
            // call.
            if(isUseCache && mVideoParseModelCache != null && mVideoLuaParserModel != null && !mVideoParseModelCache.containsKey(key)
                    && (mVideoLuaParserModel.getHd_url() != null || mVideoLuaParserModel.getSd_url() != null
                        || mVideoLuaParserModel.getShd_url() != null)){
                mVideoParseModelCache.put(key, mVideoLuaParserModel);
            }
            model = mVideoLuaParserModel;
        }
        return model;
    }
}
