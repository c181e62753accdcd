/*
 * Keeps the signed-in account, its game data (a list of entries keyed by executor id) and the
 * currently selected entry in memory, and mirrors them to the preferences file that UserInfoHelper
 * supplies. The constructor restores all three from preferences, and each save method sets the
 * field first and then writes it back with a synchronous commit. saveUserUgc and saveCurrentBaby
 * keep the selection and the list consistent by matching executor ids. logout erases the stored
 * keys, clears the fields and the global AppContext session values, and broadcasts an intent named
 * after the package. isLogin can trigger logout when it finds a half-filled account.
 */
package com.evvenix.decouple.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppContext;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.OpenSdkBean;
import com.evvenix.bean.BusUserBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.bean.UserBaseBean;
import com.evvenix.bean.UserUgcBaseBean;
import com.evvenix.utils.AndroidApiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Every instance reads and writes the same "USER_TAG" preferences file, so state saved by one
 * manager is seen by another once its init runs.
 */
public class BusUserManager extends UserInfoHelper {
    /**
     * Null means signed out; init sets it only when both an id and a token are stored.
     */
    private BusUserBean.UserMasterBean user = null;
    private BusUserUgcBean userUgc = null;
    /**
     * Selected entry of userUgc's data list; it may be null while the list has entries, in which
     * case getCurrentBaby picks the first one.
     */
    private BusUserUgcBean.UserUgcDataBean babyBean = null;
    /**
     * Held only in memory: it is never written to preferences and logout does not clear it.
     */
    private String deviceId;

    private static final String USER_ID = "userid";
    private static final String USER_TOKEN = "token";
    public static final String USER_RELATION = "user_relation";
    public static final String USER_RELATION_NAME = "user_relation_name";
    private static final String USER_NICKNAME = "nickname";
    /**
     * Same key string as USER_AVATAR, so both constants name one stored entry.
     */
    private static final String USER_SMALL_AVATAR = "avatar";
    private static final String USER_AVATAR = "avatar";
    private static final String USER_SEX = "sex";
    private static final String USER_QQ = "qq";
    private static final String USER_BIRTH_DAY = "birth_day";
    private static final String USER_CITY = "city";
    private static final String USER_GPS = "gps";
    private static final String USER_SIGNATURE = "signature";
    private static final String USER_PUBLISHES = "publish";
    private static final String USER_ATTENTIONS = "attentions";
    private static final String USER_FANS = "fans";
    private static final String USER_PHOTOS = "photos";
    private static final String FROM_TYPE = "from_type";
    private static final String USER_NOTIFY_TYPE = "notify_type";
    private static final String USER_SMAX = "cmax";
    private static final String USER_STRANGER_SETTING = "stranger_setting";
    private static final String USER_THIRD_LOGIN = "third_login";
    private static final String USER_IS_THIRD_LOGIN = "is_third_login";
    private static final String USER_EMAIL = "email";
    /**
     * The BIND_ keys are only removed in logout; nothing in this class writes them.
     */
    private static final String BIND_FIELD = "BIND_FIELD";
    private static final String BIND_ENABLE_VOICE = "BIND_ENABLE_VOICE";
    private static final String BIND_HERO = "BIND_HERO";
    private static final String BIND_SN_1 = "BIND_SN_1";
    private static final String BIND_SUMMONER_NAME_1 = "BIND_SUMMONER_NAME_1";
    private static final String BIND_ZDL_1 = "BIND_ZDL_1";
    private static final String BIND_TIER = "BIND_TIER";
    private static final String BIND_RANK_1 = "BIND_RANK_1";
    private static final String BIND_ICON_1 = "BIND_ICON_1";
    public static final String BIND_SINA = "BIND_SINA";// 新浪微博绑定信息
    public static final String BIND_TX = "BIND_tx";// 腾讯微博绑定信息
    private static final String USER_CREATE_TIME = "create_time";
    private static final String USER_CURRENT_BABY = "user_current_baby";

    private static final String USER_EMOJI = "emoji";
    private static final String USER_PHONE = "phone";
    private static final String USER_FAV = "user_fav";
    private static final String USER_TOPIC = "user_topic";
    private static final String USER_REPLY = "user_reply";
    private static final String USER_GAME_INFO = "user_game_info";
    private static final String USER_VER = "user_ver";
    /**
     * Written by saveOpenSdk; init does not read them back and logout does not remove them.
     */
    public static final String USER_OPENSDK_ID = "appOpenId";// openSDK 用户身份id
    public static final String USER_OPENSDK_TOKEN = "appOpenSdk";// openSDK 用户操作凭证
    public static final String USER_FRAMEID = "userLogoFrameId"; //用户头像框id

    public BusUserManager(Context context) {
        super(context);
        // Runs after super(context) has stored mContext, which getSharedPreferences needs.
        init();
    }

    /**
     * Restores the account from preferences only when both id and token are non-null; otherwise
     * logout runs, so building a manager with no saved session still wipes keys and sends the
     * broadcast.
     */
    public void init() {
        SharedPreferences spf = getSharedPreferences();
        String userid = spf.getString(USER_ID, null);
        String token = spf.getString(USER_TOKEN, null);
        if (userid != null && token != null) {
            user = new BusUserBean.UserMasterBean();
            user.setUserId(userid);
            user.setAccessToken(token);
            user.setNickname(spf.getString(USER_NICKNAME, null));
            user.setAvatar(spf.getString(USER_AVATAR, null));
            user.setCreated(spf.getString(USER_CREATE_TIME, null));
            user.setQq(spf.getString(USER_QQ, null));
            user.setBirth(spf.getString(USER_BIRTH_DAY, null));
            user.setCity(spf.getString(USER_CITY, null));
            user.setGps(spf.getString(USER_GPS, null));
            user.setSignature(spf.getString(USER_SIGNATURE, null));
            user.setPublishes(spf.getString(USER_PUBLISHES, null));
            user.setAttentions(spf.getString(USER_ATTENTIONS, null));
            user.setFans(spf.getString(USER_FANS, null));
            user.setPhotos(spf.getString(USER_PHOTOS, null));
            user.setFrom_type(spf.getString(FROM_TYPE, null));
            user.setNotify_type(spf.getString(USER_NOTIFY_TYPE, null));
            user.setSmax(spf.getString(USER_SMAX, null));
            user.setReject_stranger_msg(spf.getString(USER_STRANGER_SETTING, null));
            try {
                // saveUser writes this key with putBoolean, but a value stored as a string makes
                // getBoolean throw ClassCastException; the fallback then treats any non-empty text
                // as true, and only an empty or missing value as false.
                user.setThird_part_user(getSharedPreferences().getBoolean(USER_THIRD_LOGIN, false));
            } catch (Exception e) {
                e.printStackTrace();
                String isLogin = getSharedPreferences().getString(USER_THIRD_LOGIN, "");
                // 存储类型不符时按字符串读取
                if (TextUtils.isEmpty(isLogin)) {
                    user.setThird_part_user(false);
                } else {
                    user.setThird_part_user(true);
                }
            }
            user.setEmail(spf.getString(USER_EMAIL, null));
            user.setEmoji(spf.getString(USER_EMOJI, null));
            user.setPhoneNumber(spf.getString(USER_PHONE, null));
            user.setUser_fav(spf.getString(USER_FAV, null));
            user.setUser_ver(spf.getString(USER_VER, null));
            user.setUserLogoFrameId(spf.getString(USER_FRAMEID, null));
            user.setRelation(spf.getString(USER_RELATION, null));
            user.setRelationName(spf.getString(USER_RELATION_NAME, null));

            try {
                // saveUser stores sex as an int; when text was stored instead, the fallback maps
                // only "男" and "女" to GlobalDefine.MALE and FEMALE, and any other text leaves
                // setSex uncalled.
                user.setSex(getSharedPreferences().getInt(USER_SEX, 0));
            } catch (Exception e) {
                // 存储类型不符时按字符串读取
                String sexText = getSharedPreferences().getString(USER_SEX, "");
                switch (sexText) {
                    case "男":
                        user.setSex(GlobalDefine.MALE);
                        break;
                    case "女":
                        user.setSex(GlobalDefine.FEMALE);
                        break;
                }
            }
            // JSON that fails to parse is swallowed and replaced with an empty BusUserUgcBean
            // below, so after a restored session userUgc is never null.
            String userUgcStr = spf.getString(USER_GAME_INFO, null);
            if (userUgcStr != null) {
                try {
                    userUgc = JSON.parseObject(userUgcStr, BusUserUgcBean.class);
                } catch (Exception e) {
                }
            }
            if (userUgc == null) {
                userUgc = new BusUserUgcBean();
            }
            // The selection is restored on its own; it is not checked against the entries of
            // userUgc here.
            String currentBabyStr = spf.getString(USER_CURRENT_BABY, null);
            if (currentBabyStr != null) {
                try {
                    babyBean = JSON.parseObject(currentBabyStr, BusUserUgcBean.UserUgcDataBean.class);
                } catch (Exception e) {
                }
            }
        } else {
            logout();
        }
    }

    @Override
    public UserBaseBean getUser() {
        // Returns the live object, so setters such as setUserSex in UserInfoHelper change memory
        // only until saveUser persists it.
        return user;
    }

    @Override
    public void saveUser(UserBaseBean user) {
        // getToken reads the still-current this.user, so this must run before the field is
        // replaced below; a profile refresh that arrives without a token keeps the old one.
        if (user != null) {
            if (TextUtils.isEmpty(user.getAccessToken())) {
                user.setAccessToken(getToken());
            }
        }
        // The cast requires a BusUserBean.UserMasterBean; any other UserBaseBean subtype throws
        // ClassCastException. A null argument clears the field, but saveUser then writes nothing,
        // so the stored keys remain.
        this.user = (BusUserBean.UserMasterBean) user;
        saveUser();
        // AppContext mirrors the id and token for other components; the IM login that follows runs
        // even when user is null.
        if (user != null) {
            AppContext.getInstance().setmUserId(user.getUserId());
            AppContext.getInstance().setmUserToken(user.getAccessToken());
        }
        //用户登录后，重新请求im
        AppEngine.getInstance().getTopicHelper().forceLoginIM();
    }

    @Override
    public UserUgcBaseBean getUserUgc() {
        return userUgc;
    }

    @Override
    public void saveUserUgc(UserUgcBaseBean userUgc) {
        // Stores and persists the list first, then looks for the current selection in the new list
        // by executor id. If it is absent there, or nothing was selected, saveCurrentBaby(null)
        // clears it and stores an empty string, and getCurrentBaby later falls back to the first
        // entry. A null argument clears the field, but the previous JSON stays stored.
        this.userUgc = (BusUserUgcBean) userUgc;
        saveUserUgc();
        BusUserUgcBean.UserUgcDataBean targetBabyData = null;
        if (this.userUgc != null) {
            ArrayList<BusUserUgcBean.UserUgcDataBean> ugcDataList = this.userUgc.getData();
            if (ugcDataList != null && babyBean != null) {
                for (BusUserUgcBean.UserUgcDataBean dataBean : ugcDataList) {
                    // getExecutorId is dereferenced on each list entry, so every entry needs a
                    // non-null executor id.
                    if (dataBean.getExecutorId().equals(babyBean.getExecutorId())) {
                        // The matching object from the new list becomes the selection, so later
                        // edits to the selection act on the list's own entry.
                        targetBabyData = dataBean;
                        break;
                    }
                }
            }
        }
        saveCurrentBaby(targetBabyData);
    }

    @Override
    public BusUserUgcBean.UserUgcDataBean getCurrentBaby() {
        // Lazy default: with no selection, the first entry is cached in babyBean but not written
        // to preferences until saveCurrentBaby is called.
        if (babyBean == null && userUgc != null) {
            if (userUgc.getData() != null && userUgc.getData().size() > 0) {
                babyBean = userUgc.getData().get(0);
            }
        }
        return babyBean;
    }

    @Override
    public void saveCurrentBaby(BusUserUgcBean.UserUgcDataBean dataBean) {
        // Memory and preferences are updated first; null is stored as an empty string rather than
        // by removing the key.
        babyBean = dataBean;
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(USER_CURRENT_BABY, dataBean == null ? "" : JSON.toJSONString(dataBean));
        editor.commit();
        // Upsert by executor id: an entry with the same id is replaced at its index, otherwise the
        // new one is appended. For example, ids [a, b] plus entry b give [a, b'], and entry c
        // gives [a, b, c]. The whole list is then serialized again.
        if (dataBean != null && userUgc != null) {
            // commit memory
            ArrayList<BusUserUgcBean.UserUgcDataBean> dataList = userUgc.getData();
            // A list missing from a restored or received object is created and attached so the
            // upsert has a target.
            if (dataList == null) {
                dataList = new ArrayList<>();
                userUgc.setData(dataList);
            }
            int index = -1;
            for (int i = 0; i < dataList.size(); i++) {
                BusUserUgcBean.UserUgcDataBean dataBean1 = dataList.get(i);
                if (dataBean1.getExecutorId().equals(dataBean.getExecutorId())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                dataList.set(index, dataBean);
            } else {
                dataList.add(dataBean);
            }
            saveUserUgc();
        }
    }

    @Override
    public void saveUserSdkInfo(OpenSdkBean openSdkBean) {
        saveOpenSdk(openSdkBean);
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean isLogin() {
        // Logged in means both id and token are non-empty. A user object with either one empty
        // triggers logout, which wipes preferences and broadcasts, so this check is not read-only;
        // a null user simply gives false.
        boolean isLogin = false;
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUserId()) && !TextUtils.isEmpty(user.getAccessToken())) {
                isLogin = true;
            } else {
                logout();
            }
        }
        return isLogin;
    }

    @Override
    public boolean isSuper() {
        // Only a from_type of exactly "2" counts; null or any other value gives false.
        return user != null && "2".equals(user.getFrom_type());
    }

    @Override
    public boolean isNormalUserDel() {
        if (user == null) {
        }
        return false;
    }

    /**
     * Writes every profile field through one editor and commits synchronously; a null user writes
     * nothing. Sex goes in as an int and third-party login as a boolean, the types init tries
     * first.
     */
    private void saveUser() {
        if (user != null) {
            SharedPreferences.Editor mEditor = getSharedPreferences().edit();
            mEditor.putString(USER_ID, user.getUserId());
            mEditor.putString(USER_TOKEN, user.getAccessToken());
            mEditor.putString(USER_NICKNAME, user.getNickname());
            mEditor.putString(USER_AVATAR, user.getAvatar());
            mEditor.putString(USER_CREATE_TIME, user.getCreated());
            mEditor.putInt(USER_SEX, user.getSex());
            mEditor.putString(USER_QQ, user.getQq());
            mEditor.putString(USER_BIRTH_DAY, user.getBirth());
            mEditor.putString(USER_CITY, user.getCity());
            mEditor.putString(USER_GPS, user.getGps());
            mEditor.putString(USER_SIGNATURE, user.getSignature());
            mEditor.putString(USER_PUBLISHES, user.getPublishes());
            mEditor.putString(USER_ATTENTIONS, user.getAttentions());
            mEditor.putString(USER_FANS, user.getFans());
            mEditor.putString(USER_PHOTOS, user.getPhotos());
            mEditor.putString(FROM_TYPE, user.getFrom_type());
            mEditor.putString(USER_NOTIFY_TYPE, user.getNotify_type());
            mEditor.putString(USER_SMAX, user.getSmax());
            mEditor.putString(USER_STRANGER_SETTING, user.getReject_stranger_msg());
            // The same flag is stored under two keys; init reads only USER_THIRD_LOGIN.
            mEditor.putBoolean(USER_THIRD_LOGIN, user.isThird_part_user());
            mEditor.putBoolean(USER_IS_THIRD_LOGIN, user.isThird_part_user());
            mEditor.putString(USER_EMAIL, user.getEmail());
            mEditor.putString(USER_EMOJI, user.getEmoji());
            mEditor.putString(USER_PHONE, user.getPhoneNumber());
            mEditor.putString(USER_FAV, user.getUser_fav());
            mEditor.putString(USER_VER, user.getUser_ver());
            mEditor.putString(USER_FRAMEID, user.getUserLogoFrameId());
            mEditor.putString(USER_RELATION, user.getRelation());
            mEditor.putString(USER_RELATION_NAME, user.getRelationName());
            mEditor.putString(USER_RELATION_NAME, user.getRelationName());
            mEditor.commit();
        }
    }

    /**
     * Serializes the whole object with fastjson; init parses it back with BusUserUgcBean.class.
     */
    private void saveUserUgc() {
        if (userUgc != null) {
            SharedPreferences.Editor mEditor = getSharedPreferences().edit();
            mEditor.putString(USER_GAME_INFO, JSON.toJSONString(userUgc));
            mEditor.commit();
        }
    }

    private void saveOpenSdk(OpenSdkBean openSdkBean) {
        if (openSdkBean != null) {
            SharedPreferences.Editor mEditor = getSharedPreferences().edit();
            // openSdkBean.getData() must be non-null, since it is dereferenced for each value.
            mEditor.putString(USER_OPENSDK_ID, openSdkBean.getData().getAppOpenId());
            mEditor.putString(USER_OPENSDK_TOKEN, openSdkBean.getData().getAppOpenToken());
            mEditor.commit();
            // The values are copied into the in-memory user only while someone is signed in.
            if (user != null) {
                user.setAppOpenID(openSdkBean.getData().getAppOpenId());
                user.setAppOpenToken(openSdkBean.getData().getAppOpenToken());
            }
        }
    }


    @Override
    public void logout() {
        // Removes the session, profile, binding and game keys, plus MESSAGE_INSTALL_TIME from the
        // parent class, in one commit; USER_FRAMEID and the open-SDK keys are not in the list and
        // survive.
        SharedPreferences.Editor mEditor = getSharedPreferences().edit();
        mEditor.remove(USER_ID).remove(USER_TOKEN).remove(USER_NICKNAME).remove(USER_SMALL_AVATAR)
                .remove(USER_AVATAR).remove(USER_CREATE_TIME).remove(USER_SEX).remove(USER_QQ)
                .remove(USER_BIRTH_DAY).remove(USER_CITY).remove(USER_GPS).remove(USER_SIGNATURE)
                .remove(USER_PUBLISHES).remove(USER_ATTENTIONS).remove(USER_FANS).remove(USER_PHOTOS)
                .remove(FROM_TYPE).remove(USER_NOTIFY_TYPE).remove(USER_SMAX)
                .remove(USER_STRANGER_SETTING).remove(USER_THIRD_LOGIN).remove(USER_IS_THIRD_LOGIN)
                .remove(USER_EMAIL).remove(BIND_FIELD).remove(BIND_ENABLE_VOICE)
                .remove(BIND_HERO).remove(BIND_SN_1).remove(BIND_SUMMONER_NAME_1)
                .remove(BIND_ZDL_1).remove(BIND_TIER).remove(BIND_RANK_1).remove(BIND_ICON_1)
                .remove(USER_EMOJI).remove(USER_PHONE)
                .remove(USER_FAV).remove(USER_TOPIC).remove(USER_REPLY)
                .remove(USER_GAME_INFO).remove(USER_CURRENT_BABY).remove(USER_VER).remove(USER_RELATION)
                .remove(USER_RELATION_NAME).remove(MESSAGE_INSTALL_TIME);

        mEditor.commit();
        AppContext.getInstance().setmUserId("0");

        // The fields are cleared after the commit, so a following isLogin returns false without
        // re-entering logout.
        user = null;
        userUgc = null;
        babyBean = null;

        // Global session values are reset to empty strings for the other components that read
        // AppContext.
        AppContext.getInstance().setmUserId("");
        AppContext.getInstance().setmUserToken("");
        AppContext.getInstance().setmEmoji("");

        // The broadcast goes out after all state is cleared, so receivers that query this manager
        // see a signed-out user.
        sendBroadCast();
    }

    public void sendBroadCast() {
        // The action string is the app's package name; the isUpData=false and getui=true extras
        // are for its receivers.
        Intent tabintent = new Intent();
        tabintent.setAction(AndroidApiUtils.getPackageName(AppEngine.getInstance().getApp()));
        tabintent.putExtra("isUpData", false);
        tabintent.putExtra("getui", true);
        AppEngine.getInstance().getApp().sendBroadcast(tabintent);
    }

    /**
     * Whole days since account creation, rounded down, and 0 when not signed in. A creation time
     * that is missing or not in the yyyy-MM-dd HH:mm:ss pattern also gives 0.
     */
    @Override
    public long getGapCount() {
        long betweenDays = 0;
        if (isLogin()) {
            // Formatting the current time and parsing it back with the same pattern drops
            // milliseconds, so both instants are compared at whole-second precision.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String now = sdf.format(new Date());
            // 用户的账号创建时间
            String creat = getUser().getCreated();
            System.out.println("creat" + creat);
            Date d1 = null;
            try {
                // Any Exception is caught here, which also covers the NullPointerException that
                // parse throws for a null string.
                d1 = sdf.parse(creat);
            } catch (Exception e) {
                e.printStackTrace();
                return betweenDays;
            }
            Date d3 = null;
            try {
                d3 = sdf.parse(now);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            GregorianCalendar cal1 = new GregorianCalendar();
            GregorianCalendar cal2 = new GregorianCalendar();
            cal1.setTime(d1);
            cal2.setTime(d3);
            long time1 = cal1.getTimeInMillis();
            long time2 = cal2.getTimeInMillis();

            // Integer division floors the gap to whole days; for example, a 47-hour gap is
            // 169,200,000 ms / 86,400,000 = 1. A creation time in the future gives a negative
            // quotient truncated toward zero.
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            String betweenDaysString = String.valueOf(between_days);
            betweenDays = Long.parseLong(betweenDaysString);
        }
        return betweenDays;
    }

    @Override
    public boolean hasVerCode(String userVer) {
        // Substring match on the stored user_ver text: with "A1,B2" stored, both "B2" and just "1"
        // return true. An empty argument, no user or an empty stored value give false.
        return !TextUtils.isEmpty(userVer) && user != null
                && !TextUtils.isEmpty(user.getUser_ver()) && user
                .getUser_ver().contains(userVer);
    }
}
