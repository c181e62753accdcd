/*
 * Fetches the media type list from the server and caches it through SaveDataHelper, maps a
 * redirectData number to its redirectType from that cached list, and sends at most one
 * daily-active report per user per day. Both network calls go through GameApiClient.post with the
 * "TagManager" tag. Replies are parsed with parseJsonObject, which turns bad JSON into null. Once
 * getMediaRedirectType has read a non-null list it keeps it in memory, so a list that init saves
 * later is not picked up by the same instance.
 */
package com.aldatro.bus.sns.tools;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.BooleanBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.base.bean.MediaTypeListBean;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.sns.savedata.SaveDataHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TagManager {

    private MediaTypeListBean mTypeListBean;

    private static TagManager sInstance = null;

    /**
     * Creates the single instance on the first call. The second check inside the class lock means
     * two threads racing here build only one instance.
     */
    public static TagManager getInstance() {
        if (sInstance == null) {
            synchronized (TagManager.class) {
                if (sInstance == null) {
                    sInstance = new TagManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("api", EducationUrlHelper.METHOD_MEDIA_TYPE_LIST);
        GameApiClient.post(params, "TagManager", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a parsed reply with non-null data is saved; an error reply or a failed
                // parse leaves the previously cached list in place.
                MediaTypeListBean bean = (MediaTypeListBean) parseJsonObject(response, MediaTypeListBean.class);
                if (bean != null && bean.getData() != null) {
                    SaveDataHelper.getInstance().getEducationPreference().saveMediaTypeList(bean);
                }
            }

            @Override
            public void onStart() {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, false);
    }

    /**
     * 根据redirectData获取redirectType
     * @param redirectData
     * @return
     */
    public int getMediaRedirectType(int redirectData) {
        // Loaded lazily and then kept; if storage also has no list, mTypeListBean stays null and
        // the next call tries again.
        if (mTypeListBean == null) {
            mTypeListBean = SaveDataHelper.getInstance().getEducationPreference().getMediaTypeList();
        }
        
        // Any failure inside is caught and ends in -1, the same result as no match. This covers a
        // null list, an entry with null redirectData and a non-numeric redirectType. Example:
        // redirectData 12 is compared as the string "12", and an entry with redirectData "12" and
        // redirectType "3" returns 3.
        try {
            String redirectDataString = String.valueOf(redirectData);
            List<MediaTypeListBean.DataBean> dataList = mTypeListBean.getData();
            MediaTypeListBean.DataBean dataBean;
            for (Iterator iter = dataList.iterator(); iter.hasNext();) {
                dataBean = (MediaTypeListBean.DataBean) iter.next();
                if (dataBean.getRedirectData().equals(redirectDataString)) {
                    return Integer.parseInt(dataBean.getRedirectType());
                }
            }

        } catch (Exception e) {
        }

        return -1;
    }

    /**
     * The cast runs inside the try, so clazz must be a BaseBean subtype. A parse error or a failed
     * cast prints the stack trace and yields null.
     */
    public static BaseBean parseJsonObject(String content, Class<?> clazz) {
        BaseBean entity = null;
        try {
            entity = (BaseBean) JSON.parseObject(content, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }

    /**
     * 每日活跃上报
     */
    public void dayActiveReport() {
        BusUserUgcBean.UserUgcDataBean currentBaby = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        // No report is sent unless there is a current baby with an executorId.
        if(currentBaby == null || currentBaby.getExecutorId() == null) {
            return;
        }
        
        // The last successful report time is kept per user id; if it falls on the same day as now,
        // nothing is sent.
        long time = SaveDataHelper.getInstance().getEducationPreference().getDayActiveReportTime(AppEngine.getInstance().getUserInfoHelper().getUserId());
        if (BabyTools.isSameDay(time, System.currentTimeMillis())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("api", EducationUrlHelper.METHOD_ACTIVE_REPORT);
        if(currentBaby != null){
            params.put("executorId", currentBaby.getExecutorId());
        }
        params.put("clientVersion", String.valueOf(GlobalDefine.APP_VERSION_CODE));
        GameApiClient.post(params, "TagManager", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BooleanBean bean = (BooleanBean) parseJsonObject(response, BooleanBean.class);
                // The time is saved only when the server answers with data true, so a failed or
                // false reply lets the next call retry on the same day.
                if (bean != null && bean.isData()) {
                    SaveDataHelper.getInstance().getEducationPreference().saveDayActiveReportTime(AppEngine.getInstance().getUserInfoHelper().getUserId(), System.currentTimeMillis());
                }
            }

            @Override
            public void onStart() {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, false);
    }


}
