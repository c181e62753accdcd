/*
 * Builds request parameter maps for audio, picture-book, discover, filter and search calls, and
 * hands each map to NetWorkUtils under this instance's TAG. onDestroy cancels by that same TAG.
 * Every method first puts an api name, then its own fields as strings, and passes on the caller's
 * OnResponseListener. The methods are package-private, so only classes in this package can call
 * them.
 */
package com.aldatro.bus.base.dao;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.base.tools.BabyTools;

import java.util.Date;
import java.util.HashMap;

/**
 * @desc : the dao for audio.
 */
public class AudioDao extends BaseDao {

    /**
     * Built from the creation time in milliseconds, so daos created at different moments cancel
     * only their own posts.
     */
    private String TAG = "AudioTAG" + System.currentTimeMillis();

    @Override
    public void onDestroy(String Tag) {
        // Cancels all posts made under TAG and clears the base class's status listener reference.
        GameApiClient.cancelPost(TAG);
        this.mIRequestStatusListener = null;
    }


    /**
     * @return:
     * @Description: (获取日程列表)
     * @params:
     */
    void getTaskList(String executorId, OnResponseListener onResponseListener) {

        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_SCHEDULE_LIST);
        map.put("executorId", executorId);
        // queryTime and lastId are fixed at 0. localTime is the value BabyTools.getTimesMorning
        // returns for the current time, sent as a decimal string.
        map.put("queryTime", "0");
        map.put("localTime", String.valueOf(BabyTools.getTimesMorning(new Date().getTime())));
        map.put("lastId", "0");
        // This call uses doNormalPost; every other method in this class uses doPost.
        NetWorkUtils.doNormalPost(TAG, map, onResponseListener);
    }


    /**
     * @return:
     * @Description: (获取发现日程列表)
     * @params:
     */
    void getDiscoverDayList(String executorId, OnResponseListener onResponseListener) {

        HashMap<String, String> map = new HashMap<>();
        // Like the other book-list calls below, this one names its api with a literal string
        // rather than an EducationUrlHelper constant.
        map.put("api", "extension.discover.dayList");
        map.put("executorId", executorId);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return:
     * @Description: (获取绘本的信息)
     * @params:
     */
    void getBooksAlbumInfo(String executorId, String id, OnResponseListener onResponseListener) {

        HashMap<String, String> map = new HashMap<>();
        map.put("api", "extension.discover.bookListDetail");
        map.put("executorId", executorId);
        map.put("id", id);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return:
     * @Description: (获取绘本的图书列表)
     * @params:
     */
    void getPicBookList(String id, OnResponseListener onResponseListener) {

        HashMap<String, String> map = new HashMap<>();
        map.put("api", "extension.discover.bookList");
        map.put("id", id);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }


    /**
     * @return:
     * @Description: (获取发现筛选栏数据)
     * @params:
     */
    void getFindTagList(String type, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_FILTER_TAG);
        map.put("type", type);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }


    /**
     * @return:
     * @Description: (获取发现筛选列表)
     * @params:
     */
    void getFindFilterList(String type, String tagIds, String minAge, String maxAge, String lastId, boolean
            supportOnlineRead, OnResponseListener onResponseListener) {

        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_DISCOVER_INDEX);
        map.put("type", type);
        map.put("tagIds", tagIds);
        map.put("minAge", minAge);
        map.put("maxAge", maxAge);
        map.put("lastId", lastId);
        // The boolean is sent as "1" or "0". The other filters go into the map as given, and a
        // null argument is stored as a null value.
        map.put("supportOnlineRead", (supportOnlineRead ? "1" : "0"));
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }


    /**
     * @return:
     * @Description: (获取搜索热词)
     * @params:
     */
    void getSearchHotWordsList(boolean isUseCache, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_SEARCH_HOT_WORDS);
        // Only this method in the class passes isUseCache on to the post.
        NetWorkUtils.doPost(TAG, map, isUseCache, onResponseListener);
    }

    /**
     * @return:
     * @Description: (获取搜索结果)
     * @params:
     */
    void getSearchResultList(String keywords, String lastSortId, String type, OnResponseListener
            onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_DISCOVER_SEARCH);
        map.put("keywords", keywords);
        map.put("lastSortId", lastSortId);
        map.put("type", type);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

}
