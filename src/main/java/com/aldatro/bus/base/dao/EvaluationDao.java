/*
 * Builds parameter maps for evaluation calls (entrance, introduction, topics, reports, sharing,
 * collection and day plans) and for album and picture-book calls. Each map is posted through
 * NetWorkUtils under this instance's TAG, which onDestroy uses to cancel. Every method puts an api
 * name first, then its own fields. Several methods send a parameter under a different key than its
 * Java name, so the wire keys must be read from the map, not from the signature.
 */
package com.aldatro.bus.base.dao;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.EducationUrlHelper;

import java.util.HashMap;

/**
 * @desc : the dao for evaluation.
 */
public class EvaluationDao extends BaseDao {

    /**
     * Built from the creation time in milliseconds, so this dao cancels only its own posts.
     */
    private String TAG = "EvaluationTAG" + System.currentTimeMillis();

    @Override
    public void onDestroy(String Tag) {
        GameApiClient.cancelPost(TAG);
        this.mIRequestStatusListener = null;
    }

    /**
     * @return
     * @Description: (获取测评入口)
     * @params
     */
    void getEvaluationEntrance(String executorId, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        // The entrance open and close calls send the same single executorId field and differ only
        // in the api name.
        map.put("api", "evaluation.entrance");
        map.put("executorId", executorId);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return
     * @Description: (关闭测评入口)
     * @params
     */
    void closeEvaluationEntrance(String executorId, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "evaluation.entrance.close");
        map.put("executorId", executorId);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return
     * @Description: (获取测评介绍)
     * @params
     */
    void getEvaluationIntroduce(String executorId, String orientationId, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "evaluation.orientation.index");
        map.put("executorId", executorId);
        map.put("orientationId", orientationId);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return
     * @Description: (测评报告列表页)
     * @params
     */
    void getEvalReportList(String userId, OnResponseListener onResponseListener) {

        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_EVAL_REPORT_LIST);
        // userId is sent under the key executorId.
        map.put("executorId", userId);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return
     * @Description: (各领域综合测评记录（评估报告分区域进度）)
     * @params
     */
    void getEvalAllFieldInfo(String userId, String range, OnResponseListener onResponseListener) {

        HashMap<String, String> map = new HashMap<>();
        // range is forwarded as the given string; the same userId and range pair is also used by
        // getEvaluationShareTopic.
        map.put("api", EducationUrlHelper.METHOD_EVAL_All_FIELD_RECORD);
        map.put("executorId", userId);
        map.put("range", range);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return
     * @Description: (评测题目列表)
     * @params
     */
    void getEvaluationPreviewList(String executorId, String orientationId, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "evaluation.topic.preview");
        map.put("executorId", executorId);
        map.put("orientationId", orientationId);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return
     * @Description: (获取测评题目详情)
     * @params
     */
    void getEvaluationTopicDetail(String executorId, String orientationId, String topicId, String action,
                                  OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "evaluation.topic.get");
        map.put("executorId", executorId);
        map.put("orientationId", orientationId);
        map.put("topicId", topicId);
        // action is forwarded as given; this method does not check its value.
        map.put("action", action);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * 各领域分享的测评题目列表
     *
     * @param range          分区域
     * @param onResponseListener
     */
    void getEvaluationShareTopic(String userId, String range, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_EVAL_SHARE_TOPIC);

        map.put("executorId", userId);
        map.put("range", range);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * 测评报告的分享
     *
     * @param itemData          测评id
     * @param onResponseListener
     */
    void evaluationShareReport(String itemData, String itemType, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_COMMON_SHARE_REPORT);

        // Share requests send only itemData and itemType, with no executorId.
        map.put("itemData", itemData);
        map.put("itemType", itemType);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return
     * @Description: (测评内容被收藏)
     * @params
     */
    void evaluationCollect(String testdayId, String itemType, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_ADD_COLLECTION);

        // testdayId goes out under the key id and itemType under the key type.
        // evaluationRemoveCollect sends the same pair to the cancel api.
        map.put("id", testdayId);
        map.put("type", itemType);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return
     * @Description: (测评内容被 取消收藏)
     * @params
     */
    void evaluationRemoveCollect(String testdayId, String itemType, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_CANCEL_COLLECTION);

        map.put("id", testdayId);
        map.put("type", itemType);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return
     * @Description: (测评内容加入日程)
     * @params
     */
    void addIntoDayPlan(String itemId, String userId, String itemType, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_ADD_INTO_PLAN);

        // addIntoDayPlan and removeDayPlan send the same three fields, id, executorId and type,
        // and differ only in the api name.
        map.put("id", itemId);
        map.put("executorId", userId);
        map.put("type", itemType);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return
     * @Description: (移除日程)
     * @params
     */
    void removeDayPlan(String itemId, String userId, String itemType, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_REMOVE_PLAN);

        map.put("id", itemId);
        map.put("executorId", userId);
        map.put("type", itemType);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

    /**
     * @return:
     * @Description: (获取专辑详情信息)
     * @params:
     */
    void getSongAlbumInfo(String id, String executorId, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        // The album info calls send executorId along with id, while the matching list calls send
        // only id.
        map.put("api", "extension.discover.audioListDetail");
        map.put("id", id);
        map.put("executorId", executorId);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }


    /**
     * @return:
     * @Description: (获取专辑音频列表)
     * @params:
     */
    void getSongAlbumList(String id, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "extension.discover.audioList");
        map.put("id", id);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }


    /**
     * @return:
     * @Description: (获取专辑详情信息)
     * @params:
     */
    void getVideoAlbumInfo(String id, String executorId, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "extension.discover.videoListDetail");
        map.put("id", id);
        map.put("executorId", executorId);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }


    /**
     * @return:
     * @Description: (获取专辑视频列表)
     * @params:
     */
    void getVideoAlbumList(String id, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "extension.discover.videoList");
        map.put("id", id);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }


    /**
     * @return:
     * @Description: (获取绘本详情)
     * @params:
     */
    void getPicBookDetail(String id, OnResponseListener onResponseListener, boolean isUseCache) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_PIC_BOOK_DETAIL);
        map.put("id", id);
        // This is the only method here that passes isUseCache on. Its listener comes before the
        // flag in the signature, the reverse of AudioDao.getSearchHotWordsList.
        NetWorkUtils.doPost(TAG, map, isUseCache, onResponseListener);
    }


    /**
     * @return:
     * @Description: (获取我的收藏列表)
     * @params:
     */
    void getMyFavoriteList(String type, String lastId, OnResponseListener onResponseListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", EducationUrlHelper.METHOD_EVAL_MY_FAVORITE);
        map.put("type", type);
        // type and lastId are forwarded as the given strings, with no default applied here.
        map.put("lastId", lastId);
        NetWorkUtils.doPost(TAG, map, onResponseListener);
    }

}
