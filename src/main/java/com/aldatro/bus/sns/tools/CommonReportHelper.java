/*
 * Collects click and show records in a private SharedPreferences file and uploads them in batches.
 * reportItem stores each record as a JSON string and bumps a counter. Once the counter reaches a
 * limit from remote config, or 100 by default, syncReportInfo queues SyncTask on a single-thread
 * executor. SyncTask reads everything stored, joins the records into one JSON array and posts it,
 * and the response handler deletes what was sent. Uploads run one at a time, while reportItem may
 * keep writing during one.
 */
package com.aldatro.bus.sns.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.AppEngine;
import com.evvenix.report.bean.BooleanBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.utils.NetworkUtils;
import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.sns.bean.ReportBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class CommonReportHelper {

    private static final String TAG = CommonReportHelper.class.getSimpleName();
    private static final String KEY_COUNT = "item_count";
    private static final int MAX_COUNT = 100;

    public static final int CLICK_TYPE_IMAGE = 1;
    public static final int CLICK_TYPE_VIDEO = 2;
    public static final int CLICK_TYPE_DETAIL = 3;
    public static final int CLICK_TYPE_SHOW = 4;

    public static final int OBJ_TYPE_DYNAMIC = 1;
    public static final int OBJ_TYPE_NEWS = 2;

    private static CommonReportHelper sInstance;
    private Context mContext;
    private SharedPreferences mSpf;
    private ScheduledThreadPoolExecutor executor;
    /**
     * The limit is cached on first use; a value of zero or less is fetched again on every report.
     */
    private int defaultMaxCount = -1;

    private CommonReportHelper() {
        mContext = AppEngine.getInstance().getApp();
        mSpf = mContext.getSharedPreferences("report_record", Context.MODE_PRIVATE);
        executor = new ScheduledThreadPoolExecutor(1);
    }

    public static CommonReportHelper getInstance() {
        if (sInstance == null) {
            synchronized (CommonReportHelper.class) {
                if (sInstance == null) {
                    sInstance = new CommonReportHelper();
                }
            }
        }
        return sInstance;
    }


    /**
     * 上报内容
     *
     * @param clickType 点击类型 {@link CommonReportHelper#CLICK_TYPE_IMAGE}
     *                  {@link CommonReportHelper#CLICK_TYPE_VIDEO}
     *                  {@link CommonReportHelper#CLICK_TYPE_DETAIL}
     * @param objType   内容类型 {@link CommonReportHelper#OBJ_TYPE_DYNAMIC}
     *                  {@link CommonReportHelper#OBJ_TYPE_NEWS}
     * @param objId     内容id,不为空时，才上报
     */
    public void reportItem(int clickType, int objType, String objId) {
        // An empty or null id stores nothing and leaves the counter alone.
        if (!TextUtils.isEmpty(objId)) {
            // Every report, shows included, increments the counter, so it counts additions rather
            // than stored entries.
            int count = mSpf.getInt(KEY_COUNT, 0);
            count++;

            ReportBean bean = new ReportBean();
            bean.setType(clickType);
            bean.setObj_type(objType);
            bean.setObj_id(objId);

            SharedPreferences.Editor edit = mSpf.edit();
            edit.putInt(KEY_COUNT, count);
            //单独处理展现的上报，同obj_id只上报一次

            if(clickType == CLICK_TYPE_SHOW){
                edit.putString("show_" + objId,JSONObject.toJSONString(bean));
            }else {
                edit.putString(String.valueOf(count), JSONObject.toJSONString(bean));
            }

            // apply writes to disk asynchronously, but the in-memory values are visible at once to
            // a SyncTask that reads them.
            edit.apply();

            if(defaultMaxCount <= 0){
                defaultMaxCount = getMaxLimitCount();
            }

            // Example: with config "50" the 50th report triggers a sync; while the counter stays
            // at or above the limit, as after a failed upload, each further report triggers
            // another.
            if (count >= defaultMaxCount) {
                syncReportInfo();
            }
        }
    }


    /**
     * 上报内容到服务器
     */
    public void syncReportInfo() {

        // When offline nothing is queued, and the records wait for a later call.
        if (NetworkUtils.isConnect(mContext)) {
            executor.execute(new SyncTask());
        }

    }

    /**
     * Reads the remote config key; a missing or unparsable value yields 100.
     */
    private int getMaxLimitCount() {
        int count = MAX_COUNT;

        String maxCountStr = UcmManagerProxy.getInstance().getConfig("g_common_report_max_count");
        if(!TextUtils.isEmpty(maxCountStr)){

            try {
                count = Integer.parseInt(maxCountStr);
            }catch (Exception e){
                //默认上报条数可以出错，忽略
            }
        }

        return count;
    }



    private class SyncTask implements Runnable {

        @Override
        public void run() {
            final Map<String, ?> all = mSpf.getAll();
            // The counter is taken out of the map so only records are joined below; a count of
            // zero uploads nothing.
            final int count = (int) all.remove(KEY_COUNT);
            if (count > 0) {
                try {
                    final StringBuffer sbf = new StringBuffer();
                    sbf.append("[");
                    // Stored values are already JSON strings, so joining them gives an array:
                    // records A and B become "[A,B]" once the trailing comma is removed below.
                    for (Object object : all.values()) {
                        sbf.append(object).append(",");
                    }

                    sbf.deleteCharAt(sbf.length() - 1);
                    sbf.append("]");

                    HashMap<String, String> params = new HashMap<>();
                    params.put("params[data_json]", sbf.toString());
                    params.put("api", "common.report");

                    // The post is asynchronous; the response handler runs later with the snapshot
                    // held in all and count.
                    GameApiClient.post(params, TAG, new Response.Listener<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResponse(String result) {
                            try {
                                BooleanBean resultBean = JSON.parseObject(result, BooleanBean.class);
                                // The uploaded records, and the counter if nothing new arrived, are
                                // removed only when the server returns true. Otherwise everything is
                                // kept for the next upload.
                                if (resultBean != null && resultBean.isData()) {
                                    SharedPreferences.Editor editor = mSpf.edit();
                                    for (String key : all.keySet()) {
                                        editor.remove(key);
                                    }
                                    if (mSpf.getInt(KEY_COUNT, 0) == count) {
                                        editor.remove(KEY_COUNT);
                                    }
                                    // commit writes synchronously, unlike apply in reportItem.
                                    editor.commit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, null, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
