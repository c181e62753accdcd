/*
 * Turns a video source URL into per-quality lists of playable lines and hands them to a listener.
 * parser() keys each request by a nanosecond timestamp and reads a mode from the remote config. It
 * then starts one or two AsyncTasks, the lua task and the dolit task, each guarded by a countdown
 * timer. In the background, dataOpration parses the JSON result into sd, hd and shd buckets. On
 * the main thread these become VideoQualityModel lists that succuess merges into the request's
 * list in dataMap. Only a task whose isCallBack is set can report success or error to the
 * listener, and destroy cancels every task and timer and clears the per-request maps.
 */
package com.evvenix.parser.video;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evvenix.bean.MultiVideoBean;
import com.evvenix.bean.QualityContast;
import com.evvenix.bean.VideoQualityModel;
import com.evvenix.bean.WQVideoModel;
import com.evvenix.parser.video.DolitParserData.DataBean;
import com.evvenix.parser.video.DolitParserData.DataBean.StreamsBean;
import com.evvenix.parser.video.DolitParserData.DataBean.StreamsBean.SegsBean;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoParserManager {

    /**
     * Prefix for line titles, followed by the 1-based line index, so the third line of a quality
     * gets this prefix plus "3".
     */
    private static final String VIDEO_WAY_NAME = "线路";

    private String TAG = "VideoParserManager";

    /**
     * Cache window in seconds that isInvalid falls back to when the configured value is missing,
     * non-numeric or zero.
     */
    private static final int OVERDUE_TIME = 10;
    /**
     * 解析类型 0-单线路 1-多线路
     */
    private static final int SINGLE_PARSER = 0;
    private static final int MULTI_PARSER = 1;

    /**
     * Keys of the remote parser config, passed to getParserType as sceneName; the PARSER_MODEL map
     * decides which tasks parser() starts.
     */
    public final static String PARSER_TYPE = "parser_type";
    public final static String PARSER_MODEL = "parser_model";
    /**
     * 0-dolit 1-lua 2-lua+dolit(dolit回调) 3-lua+dolit(lua回调)
     */
    private final static int DOLIT = 0, LUA = 1;
    /**
     * The mode decides which task reports: the dolit task for DOLIT and DOLIT_LUA, the lua task
     * for LUA and LUA_DOLIT.
     */
    private final static int DOLIT_LUA = 2, LUA_DOLIT = 3;
    /**
     * Timeout in seconds used by startCountDown when UCM_DOLIT_TIMEOUT is empty or blank.
     */
    private final static String DEFAULT_TIME = "20";
    private static final String UCM_DOLIT_TIMEOUT = "f_dolit_parser_timeout";

    /**
     * Markers matched as substrings against the upper-cased stream quality in parserDataOpration,
     * where the order of the checks decides the bucket.
     */
    private static String SD = "SD", HD = "HD", SUPERHD = "SUPERHD";
    private static String SHD = "SHD", P720= "720P";
    /**
     * Name of the index file written for a line made of several segments.
     */
    private static final String MUTIL_VIDEO_INDEX_FILE_NAME = "index.concat";
    /**
     * Quality keys compared with VideoQualityModel.getQuality(); a key's position here is the pos
     * passed to addPreviousPos.
     */
    private static final String[] qualitys = new String[]{"sd", "hd", "shd"};

    private static VideoParserManager instance;

    /**
     * One flag shared by all requests: set by every parser() call that has a listener, and cleared
     * when any listener gets a report.
     */
    private boolean isParsing;

    /**
     * Reused by getDolitParams across calls, so its keys accumulate from one config to the next.
     */
    private Map<String, String> DefaultMap = new HashMap<String, String>();
    /**
     * Filled by startCountDown so destroy can cancel them; entries stay until destroy clears both
     * lists.
     */
    private List<AsyncTask> tasks = new ArrayList<AsyncTask>();
    private List<DefineCountDownTimer> timers = new ArrayList<DefineCountDownTimer>();

    /**
     * Per-request state keyed by the timeKey from parser(); isReportMap turns true only once error
     * has reached a listener.
     */
    private Map<String, VideoParserStatusListener> listenerMap = new HashMap<>();
    private Map<String, Boolean> isReportMap = new HashMap<>();
    /**
     * Loaded lazily by initParserConfig and kept for later calls.
     */
    private JSONObject parseConfig;
    /**
     * Set only by the three-argument parser(); the two-argument form keeps the value from an
     * earlier call, and each task copies it when it is constructed.
     */
    private boolean isLive;
    private Map<String, List<VideoQualityModel>> dataMap = new HashMap<>();

    public static VideoParserManager getInstance() {
        if (instance == null) {
            synchronized (VideoParserManager.class) {
                instance = new VideoParserManager();
            }
        }
        return instance;
    }

    public boolean isParsing() {
        return isParsing;
    }

    /**
     * Only "1" selects live parsing; any other value, including null, selects vod.
     */
    public void parser(String sourceUrl, String live, VideoParserStatusListener listener) {
        if ("1".equals(live)) {
            isLive = true;
        } else {
            isLive = false;
        }
        parser(sourceUrl, listener);
    }

    public void parser(String sourceUrl, VideoParserStatusListener listener) {
        LogTool.e("sourceUrl", sourceUrl);
        // The nanosecond timestamp is the request key, so requests started in the same millisecond
        // keep apart. The listener, the reported flag and the result list are all stored under it.
        String timeKey = "" + System.nanoTime();
        listenerMap.put(timeKey, listener);
        isReportMap.put(timeKey, false);
        // With a null listener the key entries are still stored, but no task starts and nothing is
        // reported.
        if (listener != null) {
            // A type outside 0 to 3 matches no case below, so no task starts for it.
            int type = getParserType(sourceUrl, PARSER_MODEL);
            List<VideoQualityModel> list = new ArrayList<>();
            // The list is stored before any task starts, so both tasks of a combined mode merge
            // into the same list.
            dataMap.put(timeKey, list);
            isParsing = true;
            switch (type) {
                case DOLIT:
                    useDolitWay(sourceUrl, type, timeKey);
                    break;
                case LUA:
                    useLuaWay(sourceUrl, type, timeKey);
                    break;
                // Both combined modes run both tasks; they differ only in which task sets
                // isCallBack in onPreExecute.
                case DOLIT_LUA:
                    userLuaAndDolit(sourceUrl, type, timeKey);
                    break;
                case LUA_DOLIT:
                    userLuaAndDolit(sourceUrl, type, timeKey);
                    break;
            }
        }
    }

    /**
     * 获取解析类型
     *
     * @param sourceUrl
     * @return
     */
    public int getParserType(String sourceUrl, String sceneName) {
        int type = DOLIT;
        initParserConfig();
        if (parseConfig != null) {
            String ways = parseConfig.getString(sceneName);
            if (!TextUtils.isEmpty(ways)) {
                try {
                    Map<String, String> hostTypes = JSON.parseObject(ways, new TypeReference<Map<String, String>>() {
                    });
                    Set<String> set = hostTypes.keySet();
                    for (String key : set) {
                        if (sourceUrl.contains(key)) {
                            type = Integer.valueOf(hostTypes.get(key).trim());
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        return type;
    }

    /**
     * Loads the config once; while parseConfig is still null, each call tries again.
     */
    public void initParserConfig() {
        if (parseConfig == null) {
            try {
                String config = UcmManager.getInstance().getConfig("f_config_video_parser");
                parseConfig = JSON.parseObject(config);
            } catch (Exception e) {

            }
        }
    }

    /**
     * THREAD_POOL_EXECUTOR lets the lua and dolit tasks of a combined mode run in parallel instead
     * of one after the other on the default serial executor. The setters must run before
     * execution, since onPreExecute reads type and timeKey.
     */
    public void useLuaWay(String sourceUrl, int type, String timeKey) {
        LuaParserTask task = new LuaParserTask();
        task.setSourceUrl(sourceUrl);
        task.setTimeKey(timeKey);
        task.setType(type);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void useDolitWay(String sourceUrl, int type, String timeKey) {
        DoliteParserTask task = new DoliteParserTask();
        task.setSourceUrl(sourceUrl);
        task.setTimeKey(timeKey);
        task.setType(type);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each task starts its own timer and registers it, so a combined request has two timers, but
     * only the reporting task's timeout reports.
     */
    public void userLuaAndDolit(String sourceUrl, int type, String timeKey) {
        useLuaWay(sourceUrl, type, timeKey);
        useDolitWay(sourceUrl, type, timeKey);
    }

    public class LuaParserTask extends AsyncTask {
        private int type;
        private String sourceUrl;
        private ParserResultData parserResultData;
        private String timeKey;
        private boolean isCallBack = false;
        private long lastTime;
        private DefineCountDownTimer countDownTimer;
        // The live flag of this task's own request, taken when parser() creates the task.
        private final boolean isLive = VideoParserManager.this.isLive;

        public void setTimeKey(String timeKey) {
            this.timeKey = timeKey;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only in these modes does this task report to the listener; otherwise its lines are
            // merged silently.
            if (LUA_DOLIT == type || LUA == type) {
                isCallBack = true;
            }
            // Start time for the elapsed-seconds log in doInBackground.
            lastTime = System.currentTimeMillis();
            countDownTimer = startCountDown(this, isCallBack, timeKey);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // 解析类型 0-单线路 1-多线路
                getParserType(sourceUrl, PARSER_TYPE);
                String result = "";
                LogTool.d("videoResult_lua", "start:" + sourceUrl);
                LogTool.d("videoResult_lua", "result:" + result);
                LogTool.d("videoResult_lua", "[time] " + ((System.currentTimeMillis() - lastTime) / 1000));
                // On failure dataOpration has already sent an error and returns null, and
                // onPostExecute then sends a second one; isReportMap lets only the first reach the
                // listener.
                parserResultData = dataOpration(result, timeKey, isCallBack, isLive);
            } catch (Exception e) {
                // Any exception thrown while parsing, including from the logging helpers, becomes
                // code 1006.
                error(isCallBack, timeKey, 1006, "parser unkown error");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            // The timer is stopped first so its timeout cannot report after this result.
            countDownTimer.cancel();
            if (isCancelled()) {
                // 已经取消
                return;
            }
            // A null result means dataOpration failed or doInBackground threw before assigning it.
            if (parserResultData == null) {
                error(isCallBack, timeKey, 1001, "parserResultData is null");
            } else {
                succuess(isCallBack, timeKey, getmVideoQualityModelList(parserResultData));
                super.onPostExecute(object);
            }
        }
    }

    /**
     * 开始倒计时
     *
     * @param task
     * @param isCallBack
     */
    public DefineCountDownTimer startCountDown(final AsyncTask task, final boolean isCallBack, final String timeKey) {
        String timeOut = UcmManager.getInstance().getConfig(UCM_DOLIT_TIMEOUT);
        if (TextUtils.isEmpty(timeOut) || TextUtils.isEmpty(timeOut.trim())) {
            timeOut = DEFAULT_TIME;
        }
        int millisInFuture = 0;
        try {
            millisInFuture = Integer.valueOf(timeOut.trim());
        } catch (Exception e) {

        }
        DefineCountDownTimer timer = new DefineCountDownTimer(millisInFuture * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (isCallBack) {
                    // Cancelling first makes the task's onPostExecute return early if it arrives
                    // after the timeout.
                    task.cancel(true);
                    VideoParserManager.this.error(isCallBack, timeKey, 1006, "timeout");
                }
            }
        };
        timer.start();
        tasks.add(task);
        timers.add(timer);
        return timer;
    }

    public class DoliteParserTask extends AsyncTask {
        private int type;
        private boolean isCallBack = false;
        private long lastTime;
        private DefineCountDownTimer countDownTimer;
        private String sourceUrl;
        private ParserResultData parserResultData;
        private String timeKey;
        // The live flag of this task's own request, taken when parser() creates the task.
        private final boolean isLive = VideoParserManager.this.isLive;

        public void setTimeKey(String timeKey) {
            this.timeKey = timeKey;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only in these modes does this task report to the listener; otherwise its lines are
            // merged silently.
            if (DOLIT_LUA == type || DOLIT == type) {
                isCallBack = true;
            }
            lastTime = System.currentTimeMillis();
            countDownTimer = startCountDown(this, isCallBack, timeKey);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                LogTool.d("videoResult_dolit", "start:" + sourceUrl);
                // The request JSON comes from getDolitParams, and the module returns a JSON string
                // that dataOpration reads.
                String result = DolitParserManager.getInstance().getParseModule().parse(getDolitParams(sourceUrl, isLive));
                // Printed in 2000-character chunks because a full result can be too long for one
                // log call.
                e("videoResult_dolit", result);
                LogTool.d("videoResult_dolit", "[time] " + ((System.currentTimeMillis() - lastTime) / 1000));
                parserResultData = dataOpration(result, timeKey, isCallBack, isLive);
            } catch (Exception e) {
                error(isCallBack, timeKey, 1006, "parser unkown error");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            countDownTimer.cancel();
            if (isCancelled()) {
                // 已经取消
                return;
            }
            if (parserResultData == null) {
                error(isCallBack, timeKey, 1001, "parserResultData is null");
            } else {
                succuess(isCallBack, timeKey, getmVideoQualityModelList(parserResultData));
                super.onPostExecute(o);
            }
        }

    }

    /**
     * 获取解析参数值
     *
     * @return
     */
    private synchronized String getDolitParams(String sourceUrl, boolean isLive) {
        String type = "vod";
        if (isLive) {
            type = "live";
        }
        String params = "{\"type\":\"" + type + "\",\"url\":\"" + sourceUrl
                + "\",\"backupUrl\":true}";
        if (parseConfig != null) {
            initParserConfig();
            // DefaultMap is an instance field reused across calls, so the method is synchronized
            // and one request's url is not serialized into another's. Keys from an earlier config
            // stay in it. type and url are written after putAll, so they override the config.
            // backupUrl can be overridden by the config.
            DefaultMap.put("backupUrl", "true");
            JSONObject dolit_config = parseConfig.getJSONObject("dolit_config");
            try {
                String config;
                if (isLive) {
                    config = dolit_config.getString("live");
                } else {
                    config = dolit_config.getString("vod");
                }
                if (!TextUtils.isEmpty(config)) {
                    Map<String, String> map = JSON.parseObject(config, new TypeReference<Map<String, String>>() {
                    });
                    DefaultMap.putAll(map);
                    DefaultMap.put("type", type);
                    DefaultMap.put("url", sourceUrl);
                    params = JSONObject.toJSONString(DefaultMap);
                }
            } catch (Exception e) {

            }
        }
        return params;
    }


    /**
     * Logs msg in 2000-character slices, naming each full slice TAG plus its index and the last
     * piece plain TAG. For 4500 characters: 0 to 2000 as TAG0, 2000 to 4000 as TAG1, then 4000 to
     * 4500 as TAG. Text past 100 slices is not logged, and a null msg throws.
     */
    public static void e(String TAG, String msg) { //信息太长,分段打印
        int strLength = msg.length();
        int start = 0;
        int end = 2000;
        // 每段2000字符，最多100段
        for (int i = 0; i < 100; i++) {
            if (strLength <= end) {
                //剩余部分
                Log.e(TAG, msg.substring(start, strLength));
                break;
            }
            Log.e(TAG + i, msg.substring(start, end));
            start = end;
            end += 2000;
        }
    }


    /**
     * 数据处理
     *
     * @param result
     * @return
     */
    public ParserResultData dataOpration(String result, String timeKey, boolean isCallBack, boolean isLive) {
        ParserResultData parserData = null;
        if (TextUtils.isEmpty(result)) {
            error(isCallBack, timeKey, 1001, "parser result is null");
        } else {
            DolitParserData dolitParserData = null;
            try {
                dolitParserData = JSON.parseObject(result, DolitParserData.class);
            } catch (Exception e) {
                Log.e(TAG, "VideoPaserManager dataOpration error=" + e);
            }
            if (dolitParserData == null || dolitParserData.getData() == null || dolitParserData.getData().getStreams() == null || dolitParserData.getData().getStreams().isEmpty()) {
                error(isCallBack, timeKey, 1001, "parser failed");
            } else {
                DataBean dataBean = dolitParserData.getData();
                parserData = parserDataOpration(dataBean, isLive);
            }
        }
        return parserData;
    }

    /**
     * Builds the models in fixed order sd, hd, shd and skips empty buckets, so a result with only
     * hd and shd streams yields two models.
     */
    public List<VideoQualityModel> getmVideoQualityModelList(ParserResultData parserResultData) {
        List<VideoQualityModel> mVideoQualityModelList = new ArrayList<VideoQualityModel>();
        if (parserResultData.getmSdList().size() > 0) {
            mVideoQualityModelList.add(getVideoQualityModel(QualityContast.QUALITY_SD, parserResultData));
        }
        if (parserResultData.getmHdList().size() > 0) {
            mVideoQualityModelList.add(getVideoQualityModel(QualityContast.QUALITY_HD, parserResultData));
        }
        if (parserResultData.getmShdList().size() > 0) {
            mVideoQualityModelList.add(getVideoQualityModel(QualityContast.QUALITY_SHD, parserResultData));
        }
        return mVideoQualityModelList;
    }

    /**
     * Each VideoData becomes one line titled by its 1-based position, with size and seconds stored
     * as strings and headers turned into a map.
     */
    public VideoQualityModel getVideoQualityModel(String quality,
                                                  ParserResultData result) {
        List<ParserResultData.VideoData> mList = null;
        switch (quality) {
            case "sd":
                mList = result.getmSdList();
                break;
            case "hd":
                mList = result.getmHdList();
                break;
            case "shd":
                mList = result.getmShdList();
                break;
        }
        VideoQualityModel model = new VideoQualityModel(quality);
        ArrayList<WQVideoModel> models = new ArrayList<WQVideoModel>();
        for (int i = 0; i < mList.size(); i++) {
            ParserResultData.VideoData data = mList.get(i);
            WQVideoModel model1 = new WQVideoModel();
            model1.setUrl(data.getUrl());
            model1.setTitle(VIDEO_WAY_NAME + (i + 1));
            model1.setmSize("" + data.getSize());
            model1.setmSeconds("" + data.getSeconds());
            model1.setHeader(headerOpration(data.getHeader()));
            models.add(model1);
        }
        model.setVideoLineUrls(models);
        return model;
    }

    /**
     * Reads a JSON array of "Name: value" strings and splits each at its first colon, so
     * "User-Agent: a:b" gives key "User-Agent" and value "a:b". The key is not trimmed. Entries
     * without a colon, or with a blank value, are skipped. Blank input returns null rather than an
     * empty map; a parse failure returns whatever was collected so far.
     */
    public Map<String, String> headerOpration(String headers) {
        Map<String, String> result = null;
        if (TextUtils.isEmpty(headers) || TextUtils.isEmpty(headers.trim())) {
            return result;
        }
        result = new HashMap<String, String>();
        try {
            List<String> headList = JSON.parseObject(headers, List.class);
            for (String string : headList) {
                if (TextUtils.isEmpty(string)) {
                    continue;
                }
                string = string.replaceFirst(":", "@@");
                String[] strings = string.split("@@");
                String attri = strings.length > 1 ? strings[1] : null;
                if (strings == null || strings.length <= 1 || TextUtils.isEmpty(attri) || TextUtils.isEmpty(attri.trim())) {
                    continue;
                }
                result.put(strings[0], attri.trim());
            }
        } catch (Exception e) {
            Log.e("", "");
        }

        return result;
    }

    /**
     * 解析结果数据处理
     *
     * @param dataBean
     * @return
     */
    public ParserResultData parserDataOpration(DataBean dataBean, boolean isLive) {
        ParserResultData parserResultData = new ParserResultData();
        List<ParserResultData.VideoData> mSdList = new ArrayList<ParserResultData.VideoData>();
        List<ParserResultData.VideoData> mHdList = new ArrayList<ParserResultData.VideoData>();
        List<ParserResultData.VideoData> mShdList = new ArrayList<ParserResultData.VideoData>();
        List<ParserResultData.VideoData> m720List = new ArrayList<ParserResultData.VideoData>();
        List<StreamsBean> streams = dataBean.getStreams();
        for (StreamsBean streamsBean : streams) {
            if(streamsBean == null){
                continue;
            }
            String q = streamsBean.getQuality();
            if(TextUtils.isEmpty(q)){
                continue;
            }
            q = q.toUpperCase();
            if (q.contains(SUPERHD) || q.contains(SHD)) {
                oprationDataByQuality(streamsBean, mShdList, isLive);
            } else if (q.contains(HD)) {
                oprationDataByQuality(streamsBean, mHdList, isLive);
            } else if (q.contains(SD)) {
                oprationDataByQuality(streamsBean, mSdList, isLive);
            } else if(q.contains(P720)){
                oprationDataByQuality(streamsBean, m720List, isLive);
            }

        }
        parserResultData.setmSdList(mSdList);
        parserResultData.setmHdList(mHdList);
        if(mShdList.isEmpty() && !m720List.isEmpty()){
            mShdList.addAll(m720List);
        }
        parserResultData.setmShdList(mShdList);
        return parserResultData;
    }

    /**
     * 按照清晰度进行数据
     *
     * @param streamsBean
     * @param dataList
     */
    public void oprationDataByQuality(StreamsBean streamsBean, List<ParserResultData.VideoData> dataList, boolean isLive) {
        List<StreamsBean.SegsBean> segs = streamsBean.getSegs();
        if(isLive){
            SegsBean segsBean = new SegsBean();
            if(!TextUtils.isEmpty(streamsBean.getUrl())) {
                segsBean.setUrl(streamsBean.getUrl());
                segsBean.setBackupUrl(streamsBean.getBackupUrl());
                if(segs == null){
                    segs = new ArrayList<>();
                    streamsBean.setSegs(segs);
                }
                segs.add(segsBean);
            }
        }
        if (segs != null && !segs.isEmpty()) {
            if (isMultiVideo(segs)) {
                List<ParserResultData.VideoData> list = getMultiDataList(segs, streamsBean.getHeaders());
                dataList.addAll(list);
            } else {
                List<ParserResultData.VideoData> list = getSingleDataList(segs,
                        streamsBean.getHeaders());
                dataList.addAll(list);
            }
        }
    }

    /**
     * 是否多视频合并播放
     *
     * @param segsBeanList
     * @return
     */
    public boolean isMultiVideo(List<StreamsBean.SegsBean> segsBeanList) {
        return segsBeanList.size() > 1;
    }

    /**
     * Makes one line from the main url and one from each backup of the first segment, so two
     * backups give three lines sharing its duration (cast to int), size and headers.
     */
    public List<ParserResultData.VideoData> getSingleDataList(List<StreamsBean.SegsBean> segsBeanList, String headers) {
        List<ParserResultData.VideoData> list = new ArrayList<>();
        SegsBean segsBean = segsBeanList.get(0);
        List<String> backupUrls = segsBean.getBackupUrl();
        int size = backupUrls == null || backupUrls.isEmpty() ? 0 : backupUrls.size();
        for (int i = 0; i < size + 1; i++) {
            ParserResultData.VideoData data = new ParserResultData.VideoData();
            String url;
            if (i == 0) {
                url = segsBean.getUrl();
            } else {
                url = backupUrls.get(i - 1);
            }
            data.setMulti(false);
            data.setUrl(url);
            data.setSeconds((int) segsBean.getDuration());
            data.setSize(segsBean.getSize());
            data.setHeader(headers);
            list.add(data);
        }
        return list;
    }

    public List<ParserResultData.VideoData> getMultiDataList(List<StreamsBean.SegsBean> segsBeanList, String headers) {
        List<ParserResultData.VideoData> dataList = new ArrayList<>();
        int maxNum = getSegList(segsBeanList);
        for (int i = 0; i <= maxNum; i++) {
            ParserResultData.VideoData data = new ParserResultData.VideoData();
            data.setMulti(true);
            List<MultiVideoBean> multiVideoBeanList = new ArrayList<>();
            long sencod = 0;
            long size = 0;
            for (StreamsBean.SegsBean segsBean : segsBeanList) {
                String url;
                if (i == 0) {
                    url = segsBean.getUrl();
                } else {
                    List<String> backupUrls = segsBean.getBackupUrl();
                    if (backupUrls == null || backupUrls.isEmpty() || backupUrls.size() <= (i - 1)) {
                        url = segsBean.getUrl();
                    } else {
                        url = backupUrls.get(i - 1);
                    }
                }
                MultiVideoBean multiVideoBean = new MultiVideoBean();
                multiVideoBean.setUrl(url);
                multiVideoBean.setSeconds(segsBean.getDuration() + "");
                multiVideoBean.setBytes(segsBean.getSize() + "");
                multiVideoBeanList.add(multiVideoBean);
                sencod += segsBean.getDuration();
                size += segsBean.getSize();
            }
            data.setHeader(headers);
            data.setSeconds(sencod);
            data.setSize(size);
            data.setMultiList(multiVideoBeanList);
            // Each line writes its own index file through FileUtils, in a folder named by
            // System.nanoTime(), so lines built within the same millisecond get folders of their own.
            String multiUrl = getMultiUrl(multiVideoBeanList, "", System.nanoTime() + "");
            data.setUrl(multiUrl);
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * An empty list gives "" without writing a file; otherwise the result of
     * FileUtils.saveMultiVideoDownloadUrl is returned.
     */
    public String getMultiUrl(List<MultiVideoBean> multiVideoList, String fileName, String fileFolderName) {
        String url = "";
        if (multiVideoList.size() == 0) {
            return url;
        } else {
            url = FileUtils.saveMultiVideoDownloadUrl(multiVideoList, fileName, fileFolderName, MUTIL_VIDEO_INDEX_FILE_NAME);
        }
        return url;
    }

    /**
     * Returns the largest backup count, or 0 when no segment has backups, which still yields one
     * line in getMultiDataList.
     */
    public int getSegList(List<StreamsBean.SegsBean> segsBeanList) {
        int num = 0;
        for (StreamsBean.SegsBean segsBean : segsBeanList) {
            List<String> backupUrls = segsBean.getBackupUrl();
            if (backupUrls != null && !backupUrls.isEmpty()) {
                if (num < backupUrls.size()) {
                    num = backupUrls.size();
                }
            }
        }
        return num;
    }

    public void error(final boolean isCallBack, final String timeKey, final int errorCode, final String msg) {
        // An error raised in a task's doInBackground is handed to the main thread, where the maps
        // and the listener are used.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    error(isCallBack, timeKey, errorCode, msg);
                }
            });
            return;
        }
        // A non-reporting task never reaches the listener, and a key already reported as failed is
        // ignored.
        if (!isCallBack || Boolean.TRUE.equals(isReportMap.get(timeKey))) {
            return;
        }
        VideoParserStatusListener listener = listenerMap.get(timeKey);
        // Without a listener the flag stays false, so a later error for the same key could still
        // be reported.
        if (listener != null) {
            isParsing = false;
            isReportMap.put(timeKey, true);
            listener.error(errorCode, msg);
        }
    }

    /**
     * Lines are merged even for a non-reporting task, so in a combined mode whichever task
     * finishes first seeds the shared list. The list from getDataList is the one held in dataMap,
     * unless the key was cleared by destroy, in which case a fresh list is used and not stored.
     */
    public void succuess(boolean isCallBack, String timeKey, List<VideoQualityModel> mVideoQualityModelList) {
        List<VideoQualityModel> videoList = getDataList(timeKey);
        addVideoList(mVideoQualityModelList, videoList, isCallBack);
        if (isCallBack) {
            VideoParserStatusListener listener = listenerMap.get(timeKey);
            if (listener != null) {
                isParsing = false;
                // Each report gets its own VideoData, so a later request cannot replace the list
                // that an earlier listener was given.
                VideoData videoData = new VideoData();
                videoData.setList(videoList);
                listener.parserVideoData(videoData);
            }
        }
    }

    /**
     * 添加指定位置
     *  @param videoQualityModel
     * @param videoDataList
     * @param pos
     */
    public void addPreviousPos(VideoQualityModel videoQualityModel, List<VideoQualityModel> videoDataList, boolean isCallback, int pos) {
        VideoQualityModel qualityModel = null;
        // The model of this quality is looked up wherever it sits, since a result that lacks a
        // lower quality leaves it at a smaller index than pos.
        for (VideoQualityModel model : videoDataList) {
            if (qualitys[pos].equals(model.getQuality())) {
                qualityModel = model;
            }
        }
        // The list does not hold this quality, so the whole model is inserted at pos. It is
        // appended instead when the list is shorter than pos.
        if (qualityModel == null) {
            if (pos >= videoDataList.size()) {
                videoDataList.add(videoQualityModel);
            } else {
                videoDataList.add(pos, videoQualityModel);
            }
        } else {
            // For a non-reporting task the lines go at the end; for the reporting task they go in
            // at index pos of the existing line list, or at the end when it is shorter. With hd
            // (pos 1) and an existing hd list of three lines, the new lines start at index 1.
            if(!isCallback) {
                qualityModel.getVideoLineUrls().addAll(videoQualityModel.getVideoLineUrls());
            }else {
                if(pos >= qualityModel.getVideoLineUrls().size()) {
                    qualityModel.getVideoLineUrls().addAll(videoQualityModel.getVideoLineUrls());
                }else {
                    qualityModel.getVideoLineUrls().addAll(pos, videoQualityModel.getVideoLineUrls());
                }
            }
        }
    }

    /**
     * 添加到当前列表
     *
     * @param mVideoQualityModelList
     * @param videoDataList
     * @param isCallback
     */
    public void addVideoList(List<VideoQualityModel> mVideoQualityModelList, List<VideoQualityModel> videoDataList, boolean isCallback) {
        if (videoDataList.size() == 0) {
            videoDataList.addAll(mVideoQualityModelList);
        } else {
            for (VideoQualityModel videoQualityModel : mVideoQualityModelList) {
                if(videoQualityModel == null
                        || videoQualityModel.getVideoLineUrls() == null
                        || videoQualityModel.getVideoLineUrls().isEmpty()){
                    continue;
                }
                String quality = videoQualityModel.getQuality();
                if (qualitys[0].equals(quality)) {
                    addPreviousPos(videoQualityModel, videoDataList, isCallback, 0);
                } else if (qualitys[1].equals(quality)) {
                    addPreviousPos(videoQualityModel, videoDataList, isCallback, 1);
                } else if (qualitys[2].equals(quality)) {
                    addPreviousPos(videoQualityModel, videoDataList, isCallback, 2);
                }
            }
            resetWayTitle(videoDataList);
        }
    }

    /**
     * Renumbers every quality's lines from 1 after a merge, since inserted lines shift the
     * positions.
     */
    public void resetWayTitle(List<VideoQualityModel> videoDataList){
        for (VideoQualityModel videoQualityModel : videoDataList) {
            ArrayList<WQVideoModel> videoLineUrls = videoQualityModel.getVideoLineUrls();
            for (int i = 0; i < videoLineUrls.size(); i++) {
                WQVideoModel wqVideoModel = videoLineUrls.get(i);
                wqVideoModel.setTitle(VIDEO_WAY_NAME + (i + 1));
            }
        }
    }


    /**
     * Returns true while the VideoData's parse time is younger than the cache window, and false
     * for null or older data. A config of "30" gives 30000 ms; a missing, non-numeric or zero
     * value gives 10 seconds.
     */
    public static boolean isInvalid(VideoData mVideoBean) {
        if (mVideoBean == null) {
            return false;
        }
        long time = mVideoBean.getParserTime();
        long current = System.currentTimeMillis();
        int overTime = 0;
        String over = UcmManager.getInstance().getConfig("f_dolit_parser_cache");
        try {
            overTime = Integer.valueOf(over);
        } catch (Exception e) {

        }

        if (overTime == 0) {
            overTime = OVERDUE_TIME;
        }
        if (current - time < (overTime * 1000)) {
            return true;
        }
        return false;
    }


    /**
     * A key with no stored list gets a new empty list that is not put back into dataMap.
     */
    public List<VideoQualityModel> getDataList(String timeKey) {
        if(dataMap == null){
            dataMap = new HashMap<>();
        }
        List<VideoQualityModel> videoList = dataMap.get(timeKey);
        if(videoList == null){
            videoList = new ArrayList<>();
        }
        return videoList;
    }


    /**
     * Cancelling is wrapped so an exception there is swallowed, and the lists and maps are cleared
     * either way. Afterwards a late error or success finds no listener and reports nothing.
     */
    public void destroy() {
        try {
            for (AsyncTask task : tasks) {
                task.cancel(true);
            }
            for (DefineCountDownTimer timer : timers) {
                timer.cancel();
            }
        }catch (Exception e){

        }
        tasks.clear();
        timers.clear();
        listenerMap.clear();
        isReportMap.clear();
        dataMap.clear();

    }
}
