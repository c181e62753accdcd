/*
 * Stores state for dynamic and album lists in Reservoir under fixed keys or keys built from a tag
 * or user id. The state covers a launch counter, one-shot guide flags, cached id lists, per-tag
 * lists, the current user's focus data, downloaded gif paths and tag configuration. Reads fall
 * back to defaults when the store throws. The two tag-list getters also fall back to a bundled
 * JSON file, which is the only thing the shared Gson instance parses.
 */
package com.aldatro.bus.sns.savedata;

import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldatro.bus.datacache.Reservoir;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.HomeTagListBean;
import com.aldatro.bus.sns.bean.TagListBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DynamicListSaveData {

    private Gson gson = new Gson();

    /**
     * Returns 0 when nothing readable is stored; a null Integer throws on unboxing inside the try
     * and also leaves 0.
     */
    public int getAppRunCount() {
        int count = 0;
        try {
            count = Reservoir.get("AppRunTime", Integer.class);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Read then write: the first call stores 1, the next stores 2.
     */
    public void increaseAppRunCount() {
        try {
            Reservoir.put("AppRunTime", getAppRunCount() + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Defaults to false, so it returns true only once something has stored true under this key,
     * and it then clears the flag so the next call returns false.
     */
    public boolean isFirstFocusRemind() {
        boolean result = false;
        try {
            result = Reservoir.get("isFirstFocusRemind", Boolean.class);
        } catch (Exception e) {
        }
        if (result) {
            try {
                Reservoir.put("isFirstFocusRemind", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Defaults to true: the first call with no stored flag returns true and stores false, so later
     * calls read false.
     */
    public boolean isFirstUnlikeGuide() {
        boolean result = true;
        try {
            result = Reservoir.get("isFirstUnlikeGuide", Boolean.class);
        } catch (Exception e) {
        }
        if (result) {
            try {
                Reservoir.put("isFirstUnlikeGuide", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same one-shot pattern as isFirstUnlikeGuide, under its own key.
     */
    public boolean isFirstFollowAlbum() {
        boolean result = true;
        try {
            result = Reservoir.get("isFirstFollowAlbum", Boolean.class);
        } catch (Exception e) {
        }
        if (result) {
            try {
                Reservoir.put("isFirstFollowAlbum", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A failed read gives an empty list; keys are "id_list_" followed by the tag.
     */
    public List<String> readCacheIdList(String tag) {
        List<String> list;
        Type resultType = new TypeToken<List<String>>() {
        }.getType();
        try {
            list = Reservoir.get("id_list_" + tag, resultType);
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Null or empty lists are not written, so the previous list for that tag survives.
     */
    public void saveCacheIdList(List<String> idList, String tag) {
        if (idList != null && idList.size() != 0) {
            try {
                Reservoir.put("id_list_" + tag, idList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the read fails.
     */
    public List<DynamicListBean.DataBean> getCacheDynamicListData(String tag) {
        List<DynamicListBean.DataBean> list = null;
        Type resultType = new TypeToken<List<DynamicListBean.DataBean>>() {
        }.getType();
        try {
            list = Reservoir.get("dynamic_list_" + tag, resultType);
        } catch (Exception e) {
        }
        return list;
    }

    public void saveDynamicListData(String tag, List<DynamicListBean.DataBean> dataList) {
        try {
            Reservoir.put("dynamic_list_" + tag, dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only for a logged-in user; the key joins "user_focus" directly to the user id, so each
     * account keeps its own copy.
     */
    public DynamicListBean getCacheUserFocusData() {
        DynamicListBean bean = null;
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            try {
                bean = Reservoir.get("user_focus" + AppEngine.getInstance().getUserInfoHelper().getUserId(), DynamicListBean.class);
            } catch (Exception e) {
            }
        }
        return bean;
    }


    /**
     * Deletes without checking login, using whatever id getUserId returns.
     */
    public void deleteUserFocusData() {
        try {
            Reservoir.delete("user_focus" + AppEngine.getInstance().getUserInfoHelper().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skipped when no user is logged in, matching getCacheUserFocusData.
     */
    public void saveUserFocusData(DynamicListBean dynamicListBean) {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            try {
                Reservoir.put("user_focus" + AppEngine.getInstance().getUserInfoHelper().getUserId(), dynamicListBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 本地保存动态gif
     */
    public void saveDownloadGifUrl(String picName, String filePath) {
        // picName is used as the key as it stands, so it shares the key space with every other
        // Reservoir entry.
        try {
            Reservoir.put(picName, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到保存的动态gif
     */
    public String getDownloadGifPath(String picName) {
        // The initial empty path is returned when the read fails.
        String path = "";
        try {
            path = Reservoir.get(picName, String.class);
        } catch (Exception e) {

        }
        return path;
    }

    public void saveHomeTagList(HomeTagListBean dataBean) {
        try {
            Reservoir.put("home_tag_list", dataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Falls back in order: the cached bean, then the bundled config/localTagConfig.json, then a
     * single placeholder entry with id 0 and an empty name; no fallback result is written back to
     * the cache.
     */
    public HomeTagListBean getHomeTagList() {
        HomeTagListBean dataBean = null;
        Type resultType = new TypeToken<HomeTagListBean>() {
        }.getType();
        try {
            dataBean = Reservoir.get("home_tag_list", resultType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataBean == null || dataBean.getData() == null) {
            String path = "config/localTagConfig.json";
            String json = FileUtils.getTextFromLocal(AppEngine.getInstance().getApp(), path);
            if (!TextUtils.isEmpty(json)) {
                dataBean = gson.fromJson(json, HomeTagListBean.class);
            } else {
                List<HomeTagListBean.DataBean> list = new ArrayList<>();
                HomeTagListBean.DataBean detailBean = new HomeTagListBean.DataBean();
                detailBean.setId(0);
                detailBean.setName("");
                list.add(detailBean);
                dataBean = new HomeTagListBean();
                dataBean.setData(list);
            }
        }
        return dataBean;
    }

    /**
     * Keeps the "tag_list_home" key; saveHomeTagList writes its own "home_tag_list" key.
     */
    public void saveTagList(TagListBean.DataBean dataBean) {
        try {
            Reservoir.put("tag_list_home", dataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same bundled file as getHomeTagList but parses it as TagListBean and returns its
     * data part; there is no placeholder branch here.
     */
    public TagListBean.DataBean getTagList() {
        TagListBean.DataBean dataBean = null;
        Type resultType = new TypeToken<TagListBean.DataBean>() {
        }.getType();
        try {
            dataBean = Reservoir.get("tag_list_home", resultType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataBean == null || dataBean.getDevice_tags() == null) {
            String path = "config/localTagConfig.json";
            String json = FileUtils.getTextFromLocal(AppEngine.getInstance().getApp(), path);
            TagListBean homeListBean = gson.fromJson(json, TagListBean.class);
            dataBean = homeListBean.getData();
        }
        return dataBean;
    }


    /**
     * The key joins "album_list" directly to the tag.
     */
    public void saveAlbumListData(String tag, List<AlbumBean> dataList) {
        try {
            Reservoir.put("album_list" + tag, dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a non-empty list or null: a failed read leaves the empty initial list, which the
     * size check then turns into null, as it does for an empty stored list.
     */
    public List<AlbumBean> getCacheAlbumListData(String tag) {
        List<AlbumBean> dataList = new ArrayList<>();
        Type resultType = new TypeToken<List<AlbumBean>>() {
        }.getType();
        try {
            dataList = Reservoir.get("album_list" + tag, resultType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataList != null && dataList.size() <= 0) {
            dataList = null;
        }
        return dataList;
    }


}
