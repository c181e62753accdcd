/*
 * Sends phone login, verification-code, third-party login, phone binding, nickname-check and
 * child-info requests, most of them stamped with the fixed channel value "1". Each request method
 * builds a parameter map keyed by an "api" action name and passes it to the two-argument
 * NetWorkUtils.doPost. That call sends it to the user server, skips it with an offline error when
 * there is no network, and reports to the given OnResponseListener. Optional third-party and
 * profile fields are added only when non-empty, so absent values are left out of the map rather
 * than sent empty. All requests share the instance's time-stamped TAG, which onDestroy uses to
 * cancel pending ones.
 */
package com.aldatro.bus.base.dao;

import android.text.TextUtils;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.EducationUrlHelper;

import java.util.HashMap;

/**
 * 这个Dao用含有渠道号的请求
 */

public class UserLoginDAO extends BaseDao {

    //请求标签
    private String TAG = "userLoginTAG" + System.currentTimeMillis();

    /**
     * 账号密码登录
     * @param phoneNumber       手机号
     * @param code              密码
     * @param verifyType        验证类型
     * @param responseListener  请求回调
     */
    public void checkVerificationWithPhone(String phoneNumber, String code, String verifyType, OnResponseListener responseListener){
        HashMap<String, String> params = new HashMap<>();
        // Builds exactly the same request as loginWithPhone; only the method name and its
        // documentation differ.
        params.put("api", "user.loginByPhone");
        params.put("phone", phoneNumber);
        params.put("verifyCode", code);
        // channel is hard-coded to "1" in every method here except initBabyInfo and checkNickName.
        params.put("channel", "1");
        params.put("verifyType", verifyType);
        NetWorkUtils.doPost(TAG, params, responseListener);
    }

    public void checkVeritication(String phoneNumber, String code, String thirdType, String verifyType, OnResponseListener responseListener) {
        HashMap<String, String> params = new HashMap<>();
        // Checks a code under the bind action; unlike the login call it may carry thirdType.
        params.put("api", "user.checkBindVerifyCode");
        params.put("phone", phoneNumber);
        params.put("verifyCode", code);
        params.put("channel", "1");
        // TextUtils.isEmpty is true for both null and "", so either leaves thirdType out of the
        // request.
        if (!TextUtils.isEmpty(thirdType)) {
            params.put("thirdType", thirdType);
        }
        params.put("verifyType", verifyType);
        NetWorkUtils.doPost(TAG, params, responseListener);
    }

    /**
     * 第三方登录
     * @param openId        第三方id
     * @param openToken     第三方token
     * @param thirdType     类型
     * @param unionId       第三方id
     * @param responseListener
     * @param nickname      昵称
     * @param avatar        路径
     */
    public void thirdLogin(String openId, String openToken, String thirdType, String unionId, OnResponseListener responseListener, String nickname, String avatar) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.loginThird");
        // openId, openToken, nickname and headImage are put unconditionally, so null arguments
        // enter the map as null values; only unionId is optional.
        params.put("openId", openId);
        params.put("openToken", openToken);
        params.put("nickname", nickname);
        // The avatar argument is sent under the key headImage.
        params.put("headImage", avatar);
        params.put("channel", "1");
        params.put("thirdType", thirdType);
        // unionId is included only when non-empty.
        if (!TextUtils.isEmpty(unionId)) {
            params.put("unionId", unionId);
        }
        NetWorkUtils.doPost(TAG, params, responseListener);
    }

    public void sendVeriticationCode(String phoneNumber, String thirdType, String verifyType, OnResponseListener
                                      onResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        // The action name comes from EducationUrlHelper rather than from a literal string.
        params.put("api", EducationUrlHelper.USER_GET_VERIFYCODE);
        params.put("phone", phoneNumber);
        params.put("channel", "1");
        if (!TextUtils.isEmpty(thirdType)) {
            params.put("thirdType", thirdType);
        }
        // verifyType is always sent, while thirdType above is dropped when empty.
        params.put("verifyType", verifyType);
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 录入宝宝信息
     * @param sex                   宝宝性别
     * @param releate               宝宝和用户关系
     * @param date                  宝宝出生时间
     * @param onResponseListener
     */
    public void initBabyInfo(int sex, int releate, long date, OnResponseListener onResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", EducationUrlHelper.USER_SET_EXECUTOR);
        // The numeric arguments go out as decimal text, e.g. sex 1 and releate 2 become "1" and
        // "2", and a date of 1500 is sent as "1500" with no formatting.
        params.put("relation", String.valueOf(releate));
        params.put("executorSex", String.valueOf(sex));
        params.put("executorBirthTime", String.valueOf(date));
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     *  验证码登录
     * @param phoneNumber       手机号
     * @param code              验证码
     * @param verifyType        验证类型
     * @param onResponseListener        请求回调
     */
    public void loginWithPhone(String phoneNumber, String code, String verifyType, OnResponseListener onResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        // Same action and keys as checkVerificationWithPhone.
        params.put("api", "user.loginByPhone");
        params.put("phone", phoneNumber);
        params.put("verifyCode", code);
        params.put("channel", "1");
        params.put("verifyType", verifyType);
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }


    /**
     * 昵称验证
     * @param name                  名字
     * @param onResponseListener
     */
    public void checkNickName(String name, OnResponseListener onResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.checkNickname");
        // Checks the nickname with the same newNickname key that alterName uses; no channel is
        // sent.
        params.put("newNickname", name);
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }

    /**
     * 绑定手机号
     * @param phoneNumber    手机号
     * @param code           验证码
     * @param thirdType      类型
     * @param verifyType     标识
     * @param name           姓名
     * @param avatar         头像
     * @param sex            性别
     * @param openId         第三方id
     * @param openToken      第三方token
     * @param unionId        第三方id
     * @param onResponseListener  请求回调
     */
    public void bindUser(String phoneNumber, String code, String thirdType, String verifyType, String name, String avatar, String sex, String openId, String openToken, String unionId, OnResponseListener onResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        // The number goes under bindPhone, unlike the phone key used by the login methods.
        params.put("api", "user.bindPhoneChannel");
        params.put("bindPhone", phoneNumber);
        params.put("channel", "1");
        params.put("verifyCode", code);
        // Each optional field is added only if non-empty; with all of them empty the map holds
        // just api, bindPhone, channel, verifyCode and verifyType.
        if (!TextUtils.isEmpty(thirdType)) {
            params.put("thirdType", thirdType);
        }
        if (!TextUtils.isEmpty(openId)) {
            params.put("openId", openId);
        }
        if (!TextUtils.isEmpty(openToken)) {
            params.put("openToken", openToken);
        }
        if (!TextUtils.isEmpty(unionId)) {
            params.put("unionId", unionId);
        }
        if (!TextUtils.isEmpty(name)) {
            params.put("nickname", name);
        }
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        // verifyType is put unconditionally, even when it is null.
        params.put("verifyType",verifyType);
        NetWorkUtils.doPost(TAG, params, onResponseListener);
    }
    /**
     * 释放回调
     *
     * @param tag tag
     */
    @Override
    public void onDestroy(String tag) {
        // Cancels by the instance's own TAG field rather than the tag argument, dropping only
        // requests this object started.
        GameApiClient.cancelPost(TAG);
    }
}
