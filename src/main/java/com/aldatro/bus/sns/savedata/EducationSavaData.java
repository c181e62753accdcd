/*
 * Stores task lists, one-shot guide flags, the media type list, search history and per-user daily
 * report times in Reservoir, one key per item. Reads absorb errors and fall back to defaults. The
 * five isFirst methods share one pattern: they return true until the first successful
 * read-and-clear, then false. getMediaTypeList falls back to a bundled JSON file parsed by the
 * shared Gson instance.
 */
package com.aldatro.bus.sns.savedata;

import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldatro.bus.base.bean.MediaTypeListBean;
import com.aldatro.bus.base.bean.TaskListBean;
import com.aldatro.bus.datacache.Reservoir;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EducationSavaData {

    private Gson gson = new Gson();

    /**
     * The executor id itself is the key, with no prefix.
     */
    public void saveTaskListData(String executorId, TaskListBean dataList) {
        try {
            Reservoir.put(executorId, dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the read fails.
     */
    public TaskListBean readTaskListData(String executorId) {
        Type resultType = new TypeToken<TaskListBean>() {
        }.getType();
        TaskListBean bean = null;
        try {
            bean = Reservoir.get(executorId, resultType);
        } catch (Exception e) {
        }
        return bean;
    }


    /**
     * One-shot flag: returns true on the first call, or while a stored true remains, and writes
     * false so later calls return false; if that write fails, the next call returns true again.
     */
    public boolean isFirstShowSchedule() {
        boolean result = true;
        try {
            result = Reservoir.get("isFirstShowSchedule", Boolean.class);
        } catch (Exception e) {
        }
        if (result) {
            try {
                Reservoir.put("isFirstShowSchedule", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Same one-shot flag pattern, under its own key.
     */
    public boolean isFirstTaskDone() {
        boolean result = true;
        try {
            result = Reservoir.get("isFirstTaskDone", Boolean.class);
        } catch (Exception e) {
        }
        if (result) {
            try {
                Reservoir.put("isFirstTaskDone", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same one-shot flag pattern, under its own key.
     */
    public boolean isFirstCloseEvaluationEntrance() {
        boolean result = true;
        try {
            result = Reservoir.get("isFirstCloseEvaluationEntrance", Boolean.class);
        } catch (Exception e) {
        }
        if (result) {
            try {
                Reservoir.put("isFirstCloseEvaluationEntrance", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same one-shot flag pattern, under its own key.
     */
    public boolean isFirstEvaluationPreview() {
        boolean result = true;
        try {
            result = Reservoir.get("isFirstEvaluationPreview", Boolean.class);
        } catch (Exception e) {
        }
        if (result) {
            try {
                Reservoir.put("isFirstEvaluationPreview", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same one-shot flag pattern, under its own key.
     */
    public boolean isFirstEvaluationActionDisable() {
        boolean result = true;
        try {
            result = Reservoir.get("isFirstEvaluationActionDisable", Boolean.class);
        } catch (Exception e) {
        }
        if (result) {
            try {
                Reservoir.put("isFirstEvaluationActionDisable", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void saveMediaTypeList(MediaTypeListBean dataBean) {
        try {
            Reservoir.put("media_type_list", dataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Falls back in order: the cached bean, then config/localMediaTypeConfig.json, then a bean
     * holding an empty data list; no fallback is written back to the cache.
     */
    public MediaTypeListBean getMediaTypeList() {
        MediaTypeListBean dataBean = null;
        Type resultType = new TypeToken<MediaTypeListBean>() {
        }.getType();
        try {
            dataBean = Reservoir.get("media_type_list", resultType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataBean == null || dataBean.getData() == null) {
            String path = "config/localMediaTypeConfig.json";
            String json = FileUtils.getTextFromLocal(AppEngine.getInstance().getApp(), path);
            if (!TextUtils.isEmpty(json)) {
                dataBean = gson.fromJson(json, MediaTypeListBean.class);
            } else {
                List<MediaTypeListBean.DataBean> list = new ArrayList<>();
                dataBean = new MediaTypeListBean();
                dataBean.setData(list);
            }
        }
        return dataBean;
    }

    /**
     * Replaces the whole history list in one write.
     */
    public void saveSearchHistory(List<String> list) {
        try {
            Reservoir.put("search_list_history", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed read gives an empty list.
     */
    public List<String> readSearchHistory() {
        List<String> list;
        Type resultType = new TypeToken<List<String>>() {
        }.getType();
        try {
            list = Reservoir.get("search_list_history", resultType);
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns -1 when nothing readable is stored for this user.
     */
    public long getDayActiveReportTime(String userId) {
        long time = -1;
        try {
            time = Reservoir.get("dayActiveReportTime_" + userId, Long.class);
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * The key is per user, and each call overwrites the previous time.
     */
    public void saveDayActiveReportTime(String userId, long time) {
        try {
            Reservoir.put("dayActiveReportTime_" + userId, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
