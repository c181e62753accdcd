/*
 * Sends user and executor profile requests: reading user info and executors, and changing
 * nickname, sex, avatar, relation and birthday, plus an image upload and a membership join. Each
 * request method builds a parameter map whose "api" entry names the server action and hands it to
 * NetWorkUtils together with the caller's OnResponseListener, so results and offline errors arrive
 * there rather than through BaseDao's status listener. All requests share the instance's
 * time-stamped TAG, which onDestroy uses to cancel whatever is still pending.
 */
package com.aldatro.bus.base.dao;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.utils.SecurityUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 用户信息相关接口类
 */

class UserInfoDao extends BaseDao {

    //请求标签
    private String TAG = "userInfoTAG" + System.currentTimeMillis();

    /**
     * 上传图片这个方法做特殊处理，不是标准请求格式
     *
     * @param file               file
     * @param onResponseListener 请求回调
     */
    void upLoadUserImage(File file, OnResponseListener onResponseListener) {
        long key = System.currentTimeMillis();
        SecurityUtil.MD5(key + "SALT_PLACEHOLDER");
        // Only the api name is sent as a parameter; the image itself travels as the file part of
        // the upload.
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "upload.uploadImage");
        // doPostFile posts to the upload URL instead of the normal api endpoint.
        NetWorkUtils.doPostFile(TAG, params, file, onResponseListener);
    }

    /**
     * 获取用户信息
     *
     * @param onResponseListener 请求回调
     */
    void getUserInfo(OnResponseListener onResponseListener) {
        // The two-argument doPost sends this to the user server and skips it with an offline error
        // when there is no network.
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.getUserInfo");
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 获取用户的Ugc信息
     *
     * @param onResponseListener 请求回调
     */
    void  getUserUgcInfo(OnResponseListener onResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        // The action sent is user.getExecutors, and nothing besides the api name is added.
        params.put("api", "user.getExecutors");
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 修改名字
     *
     * @param newName            newName
     * @param onResponseListener 请求回调
     */
    void  alterName(String newName, OnResponseListener onResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.alterNickname");
        // The key newNickname is the same one alterBabyName and UserLoginDAO.checkNickName use.
        params.put("newNickname", newName);
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 修改宝贝名字
     *
     * @param newName            newName
     * @param executorId         executorId
     * @param onResponseListener 请求回调
     */
    void  alterBabyName(String newName, String executorId, OnResponseListener onResponseListener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.alterExecutorNickname");
        // executorId selects whose nickname changes; the user's own name goes through alterName
        // instead.
        params.put("executorId", executorId);
        params.put("newNickname", newName);
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 修改自己的性别
     *
     * @param sex                用户性别
     * @param onResponseListener 请求回调
     */
    void  alterSex(String sex, OnResponseListener onResponseListener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.alterSex");
        // sex is passed through as text without any conversion, under the same key alterBabySex
        // uses.
        params.put("sex", sex);
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 修改宝贝性别
     *
     * @param sex                sex
     * @param executorId         executorId
     * @param onResponseListener 请求回调
     */
    void  alterBabySex(String sex, String executorId, OnResponseListener onResponseListener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.alterExecutorSex");
        params.put("executorId", executorId);
        params.put("sex", sex);
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 修改本人的头像
     *
     * @param url                url
     * @param onResponseListener 请求回调
     */
    void  alterAvatar(String url, OnResponseListener onResponseListener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.alterAvatar");
        // This takes an address, not a file; sending the file itself is the separate
        // upLoadUserImage call.
        params.put("newUrl", url);
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 修改宝贝的头像
     *
     * @param url                url
     * @param executorId         executorId
     * @param onResponseListener 请求回调
     */
    void  alterBabyAvatar(String url, String executorId, OnResponseListener onResponseListener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.alterExecutorAvatar");
        params.put("executorId", executorId);
        params.put("newUrl", url);
        // Same shape as alterAvatar, with executorId added to target one executor.
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 修改和用户的关系信息
     *
     * @param executorId         executorId
     * @param relation           relation
     * @param onResponseListener 请求回调
     */
    void  alterRelation(String executorId, String relation, OnResponseListener onResponseListener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.alterRelation");
        params.put("executorId", executorId);
        // The relation is sent under newRelation together with the executorId it applies to.
        params.put("newRelation", relation);
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 修改宝贝的生日
     *
     * @param executorId         executorId
     * @param birthTime          birthTime
     * @param onResponseListener 请求回调
     */
    void  alterBirthday(String executorId, String birthTime, OnResponseListener onResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.alterExecutorBirthday");
        params.put("executorId", executorId);
        // birthTime is sent exactly as the caller formatted it; nothing here converts it.
        params.put("birthTime", birthTime);
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 加入会员
     *
     * @param onResponseListener 请求回调
     */
    void  joinSpace(OnResponseListener onResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "member.join");
        // Unlike the other calls this uses doNormalPost, which goes through the client's default
        // post rather than the user server.
        NetWorkUtils.doNormalPost(TAG, params, onResponseListener);
    }


    /**
     * 释放回调
     *
     * @param tag tag
     */
    @Override
    public void onDestroy(String tag) {
        // Cancels by the instance's own TAG field, not the tag argument; a TAG built at
        // millisecond 1234 reads "userInfoTAG1234", so only this object's requests are dropped
        // unless another instance was created in the same millisecond.
        GameApiClient.cancelPost(TAG);
    }

}
