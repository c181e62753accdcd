/*
 * Keeps the signed-in user's profile and UGC data in memory and mirrors them to the
 * SharedPreferences inherited from UserInfoHelper, one key per field. The constructor calls
 * init(), which rebuilds the user from stored keys only when both the id and the token exist, and
 * otherwise calls logout(). saveUser and saveUserUgc replace the in-memory bean and write it back
 * with commit(); saveUser also pushes the id and token into AppContext and asks the topic helper
 * to log in to IM. logout() removes the stored keys, clears both beans and the AppContext fields,
 * and sends an app-wide broadcast. The query methods read the in-memory user, and isLogin may
 * itself trigger logout().
 */
package com.evvenix.decouple.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.AppContext;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.OpenSdkBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.bean.UserBaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBaseBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.utils.AndroidApiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class UserManager extends UserInfoHelper {

    /**
     * Null whenever no one is logged in; getUser() returns it directly, and isLogin() treats a
     * non-null bean with an empty id or token as logged out.
     */
    private UserBean.UserMasterBean user;

    /**
     * Built only in init() when a user is stored, or set by saveUserUgc(); logout() nulls it, so
     * callers of getUserUgc() must handle null.
     */
    private UserUgcBean.UserUgcDataBean userUgc;


    private static final String USER_NOTIFY_TYPE = "notify_type";
    private static final String USER_FAV = "user_fav";
    private static final String USER_VER = "user_ver";
    private static final String USER_ID = "userid";
    private static final String USER_TOKEN = "token";
    private static final String USER_NICKNAME = "nickname";
    private static final String USER_AVATAR = "avatar";
    private static final String USER_CREATE_TIME = "create_time";
    // Shares the key with USER_AVATAR, as in BusUserManager; saveUser() writes only the full avatar.
    private static final String USER_SMALL_AVATAR = "avatar";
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
    private static final String USER_PRIVILEGE = "privilege";
    private static final String USER_SMAX = "cmax";
    private static final String USER_STRANGER_SETTING = "stranger_setting";
    private static final String USER_GAME_INFO = "user_game_info";
    private static final String USER_IS_THIRD_LOGIN = "is_third_login";
    private static final String USER_THIRD_LOGIN = "third_login";
    private static final String BIND_FIELD = "BIND_FIELD";
    private static final String BIND_HERO = "BIND_HERO";
    private static final String BIND_RANK_1 = "BIND_RANK_1";
    private static final String BIND_SUMMONER_NAME_1 = "BIND_SUMMONER_NAME_1";
    private static final String BIND_SN_1 = "BIND_SN_1";
    private static final String BIND_TIER = "BIND_TIER";
    private static final String BIND_ZDL_1 = "BIND_ZDL_1";
    private static final String BIND_ICON_1 = "BIND_ICON_1";
    private static final String BIND_ENABLE_VOICE = "BIND_ENABLE_VOICE";
    private static final String USER_EMAIL = "email";
    private static final String USER_EMOJI = "emoji";
    private static final String USER_PHONE = "phone";
    private static final String USER_TOPIC = "user_topic";
    private static final String USER_REPLY = "user_reply";
    public static final String USER_FRAMEID = "userLogoFrameId";

    public static final String BIND_TX = "BIND_tx";
    public static final String BIND_SINA = "BIND_SINA";
    /**
     * Public so other classes can read the same keys; saveOpenSdk() writes this pair, and logout()
     * does not remove it.
     */
    public static final String USER_OPENSDK_TOKEN = "appOpenSdk";
    public static final String USER_OPENSDK_ID = "appOpenId";

    /**
     * Held only in memory; nothing in this class stores or restores it, so it is null on each new
     * instance until setDeviceId() runs.
     */
    private String deviceId;

    public UserManager(Context context) {
        super(context);
        init();
    }

    /**
     * Public, so it can be called again to reload state from storage; each call with a stored user
     * replaces both beans.
     */
    public void init() {
        SharedPreferences spf = getSharedPreferences();
        String userid = spf.getString(USER_ID, null);
        String token = spf.getString(USER_TOKEN, null);
        // Both the id and the token must be present; a stored profile missing either is discarded
        // by the logout() call at the end.
        if (userid == null || token == null) {
            user = null;
        } else {
            user = new UserBean.UserMasterBean();
            user.setUserId(userid);
            user.setAccessToken(token);
            user.setNickname(spf.getString(USER_NICKNAME, null));
            user.setAvatar(spf.getString(USER_AVATAR, null));
            // USER_SMALL_AVATAR reads the same key as USER_AVATAR, so the small avatar always
            // equals the full one after a reload.
            user.setAvatar_small(spf.getString(USER_SMALL_AVATAR, null));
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

            user.setPrivilege(spf.getString(USER_PRIVILEGE, null));
            user.setNotify_type(spf.getString(USER_NOTIFY_TYPE, null));

            user.setSmax(spf.getString(USER_SMAX, null));
            user.setReject_stranger_msg(spf.getString(USER_STRANGER_SETTING, null));
            try {
                // saveUser() stores this flag as a boolean; if the key holds a String instead,
                // getBoolean throws ClassCastException and the catch treats any non-empty string
                // as a third-party login.
                user.setThird_part_user(getSharedPreferences().getBoolean(USER_THIRD_LOGIN, false));
            } catch (Exception e) {
                e.printStackTrace();
                String third = getSharedPreferences().getString(USER_THIRD_LOGIN, "");
                user.setThird_part_user(!TextUtils.isEmpty(third));
            }
            user.setEmail(spf.getString(USER_EMAIL, null));

            user.setEmoji(spf.getString(USER_EMOJI, null));
            user.setPhone(spf.getString(USER_PHONE, null));
            user.setUser_fav(spf.getString(USER_FAV, null));
            user.setUser_ver(spf.getString(USER_VER, null));
            user.setUserLogoFrameId(spf.getString(USER_FRAMEID, null));

            try {
                // saveUser() stores sex as an int; when the key holds text, getInt throws and the
                // fallback maps the first literal to GlobalDefine.MALE and the second to
                // GlobalDefine.FEMALE through the codes 0 and 1. Any other text leaves sex at the
                // bean's default.
                user.setSex(getSharedPreferences().getInt(USER_SEX, 0));
            } catch (Exception e) {
                String sexText = getSharedPreferences().getString(USER_SEX, "");
                int sex = -1;
                switch (sexText) {
                    case "男":
                        sex = 0;
                        break;
                    case "女":
                        sex = 1;
                        break;
                }
                switch (sex) {
                    case 0:
                        user.setSex(GlobalDefine.MALE);
                        break;
                    case 1:
                        user.setSex(GlobalDefine.FEMALE);
                        break;
                }
            }


            // The UGC bean is rebuilt only alongside a valid user; its keys are written separately
            // by saveUserUgc().
            userUgc = new UserUgcBean.UserUgcDataBean();
            userUgc.setUser_topic(spf.getString(USER_TOPIC, null));
            userUgc.setUser_reply(spf.getString(USER_REPLY, null));
            userUgc.setGameinfo(spf.getString(USER_GAME_INFO, null));
        }

        // Clears leftover keys and broadcasts the logged-out state, even while the constructor is
        // still running.
        if (user == null) {
            logout();
        }
    }

    @Override
    public UserBaseBean getUser() {
        return user;
    }

    @Override
    public void saveUser(UserBaseBean user) {
        // A new bean with an empty token keeps the current token from getToken(), so a profile
        // refresh that omits the token does not log the user out. The cast needs a
        // UserBean.UserMasterBean; passing null clears only the in-memory user and leaves the
        // stored keys, since the private saveUser() skips null. forceLoginIM() runs in both cases.
        if (user != null) {
            if (TextUtils.isEmpty(user.getAccessToken())) {
                user.setAccessToken(getToken());
            }
        }
        this.user = (UserBean.UserMasterBean) user;
        saveUser();
        if (user != null) {
            AppContext.getInstance().setmUserId(user.getUserId());
            AppContext.getInstance().setmUserToken(user.getAccessToken());
        }
        AppEngine.getInstance().getTopicHelper().forceLoginIM();
    }

    @Override
    public UserUgcBean.UserUgcDataBean getUserUgc() {
        return userUgc;
    }

    @Override
    public void saveUserUgc(UserUgcBaseBean userUgc) {
        // The cast needs a UserUgcBean.UserUgcDataBean; null clears the in-memory bean only,
        // because the private save skips null.
        this.userUgc = (UserUgcBean.UserUgcDataBean) userUgc;
        saveUserUgc();
    }

    @Override
    public BusUserUgcBean.UserUgcDataBean getCurrentBaby() {
        // Always null, and saveCurrentBaby stores nothing; this manager keeps no baby data.
        return null;
    }

    @Override
    public void saveCurrentBaby(BusUserUgcBean.UserUgcDataBean userUgcDataBean) {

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
    public void setDeviceId(String id) {
        this.deviceId = id;
    }

    @Override
    public boolean isLogin() {
        // A bean with an empty id or token runs logout(), which clears storage, nulls the user and
        // broadcasts, so this query can have side effects.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUserId()) && !TextUtils.isEmpty(user.getAccessToken())) {
                return true;
            } else {
                logout();
            }
        }
        return false;
    }

    @Override
    public boolean isSuper() {
        if (user != null) {
            // Only the exact privilege string "1" counts; null or "01" returns false.
            if ("1".equals(user.getPrivilege())) {
                return true;
            }
        }
        return false;
    }

    // Always false, whatever the privilege
    @Override
    public boolean isNormalUserDel() {
        if (user == null || "0".equals(user.getPrivilege()) || !"100".equals(user.getPrivilege())) {
        }
        return false;
    }


    /**
     * 存储用户信息
     */
    private void saveUser() {
        // Each field goes to its own key, and commit() writes synchronously, so init() on a later
        // start sees the same values. The third-party flag is written under two keys, while the
        // small avatar and the open-SDK ids are not written here.
        if (null != user) {
            SharedPreferences.Editor edit = getSharedPreferences().edit();
            edit.putString(USER_ID, user.getUserId());
            edit.putString(USER_TOKEN, user.getAccessToken());
            edit.putString(USER_NICKNAME, user.getNickname());
            edit.putString(USER_AVATAR, user.getAvatar());
            edit.putString(USER_CREATE_TIME, user.getCreated());
            edit.putInt(USER_SEX, user.getSex());
            edit.putString(USER_QQ, user.getQq());
            edit.putString(USER_BIRTH_DAY, user.getBirth());
            edit.putString(USER_CITY, user.getCity());
            edit.putString(USER_GPS, user.getGps());
            edit.putString(USER_SIGNATURE, user.getSignature());
            edit.putString(USER_PUBLISHES, user.getPublishes());
            edit.putString(USER_ATTENTIONS, user.getAttentions());
            edit.putString(USER_FANS, user.getFans());
            edit.putString(USER_PHOTOS, user.getPhotos());
            edit.putString(USER_PRIVILEGE, user.getPrivilege());
            edit.putString(USER_NOTIFY_TYPE, user.getNotify_type());
            edit.putString(USER_SMAX, user.getSmax());
            edit.putString(USER_STRANGER_SETTING, user.getReject_stranger_msg());
            edit.putBoolean(USER_THIRD_LOGIN, user.isThird_part_user());
            edit.putBoolean(USER_IS_THIRD_LOGIN, user.isThird_part_user());
            edit.putString(USER_EMAIL, user.getEmail());
            edit.putString(USER_EMOJI, user.getEmoji());
            edit.putString(USER_PHONE, user.getPhone());
            edit.putString(USER_FAV, user.getUser_fav());
            edit.putString(USER_VER, user.getUser_ver());
            edit.putString(USER_FRAMEID, user.getUserLogoFrameId());
            edit.commit();
        }
    }

    //保存ugc信息
    private void saveUserUgc() {
        if (null != userUgc) {
            SharedPreferences.Editor edit = getSharedPreferences().edit();
            edit.putString(USER_REPLY, userUgc.getUser_reply());
            edit.putString(USER_TOPIC, userUgc.getUser_topic());
            edit.putString(USER_GAME_INFO, userUgc.getGameinfo());
            edit.commit();
        }
    }

    /**
     * Stores the open id and token under the public keys, then copies them onto the current user
     * if there is one; saveUser() and init() do not handle these fields, so after a restart they
     * exist only in storage.
     */
    private void saveOpenSdk(OpenSdkBean openSdkBean) {
        if (null != openSdkBean) {
            SharedPreferences.Editor edit = getSharedPreferences().edit();
            edit.putString(USER_OPENSDK_ID, openSdkBean.getData().getAppOpenId());
            edit.putString(USER_OPENSDK_TOKEN, openSdkBean.getData().getAppOpenToken());
            edit.commit();
            if (null != user) {
                user.setAppOpenID(openSdkBean.getData().getAppOpenId());
                user.setAppOpenToken(openSdkBean.getData().getAppOpenToken());
            }
        }
    }

    @Override
    public void logout() {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        // Keys left out of this chain, such as USER_FRAMEID and the open-SDK pair, survive logout.
        // MESSAGE_INSTALL_TIME is inherited, not declared in this class.
        edit.remove(USER_ID).
                remove(USER_TOKEN).
                remove(USER_NICKNAME).
                remove(USER_AVATAR).
                remove(USER_SMALL_AVATAR).
                remove(USER_CREATE_TIME).
                remove(USER_SEX).
                remove(USER_QQ).
                remove(USER_BIRTH_DAY).
                remove(USER_CITY).
                remove(USER_GPS).
                remove(USER_SIGNATURE).
                remove(USER_PUBLISHES).
                remove(USER_ATTENTIONS).
                remove(USER_FANS).
                remove(USER_PHOTOS).
                remove(USER_PRIVILEGE).
                remove(USER_NOTIFY_TYPE).
                remove(USER_SMAX).
                remove(USER_STRANGER_SETTING).
                remove(USER_THIRD_LOGIN).
                remove(USER_IS_THIRD_LOGIN).
                remove(USER_EMAIL).
                remove(BIND_FIELD).
                remove(BIND_ENABLE_VOICE).
                remove(BIND_HERO).
                remove(BIND_SN_1).
                remove(BIND_SUMMONER_NAME_1).
                remove(BIND_ZDL_1).
                remove(BIND_TIER).
                remove(BIND_RANK_1).
                remove(BIND_ICON_1).
                remove(USER_EMOJI).
                remove(USER_PHONE).
                remove(USER_FAV).
                remove(USER_TOPIC).
                remove(USER_REPLY).
                remove(USER_GAME_INFO).
                remove(USER_VER).
                remove(MESSAGE_INSTALL_TIME);
        edit.commit();
        // The id is set to "0" and then to the empty string below, so the final value AppContext
        // readers see is empty.
        AppContext.getInstance().setmUserId("0");
        user = null;
        userUgc = null;

        AppContext.getInstance().setmUserId("");
        AppContext.getInstance().setmUserToken("");
        AppContext.getInstance().setmEmoji("");

        // The broadcast goes out after memory and storage are cleared, so receivers that call back
        // see the logged-out state.
        sendBroadCast();
    }

    /**
     * The action is the app's package name, so only receivers registered for that action get it;
     * the extras set isUpData to false and getui to true.
     */
    public void sendBroadCast() {
        Intent tabintent = new Intent();
        tabintent.setAction(AndroidApiUtils.getPackageName(AppEngine.getInstance().getApp()));
        tabintent.putExtra("isUpData", false);
        tabintent.putExtra("getui",true);
        AppEngine.getInstance().getApp().sendBroadcast(tabintent);
    }


    @Override
    public long getGapCount() {
        // Returns 0 rather than failing when logged out or when the stored creation time cannot be
        // parsed.
        if (!isLogin()) {
            return 0;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss"
            );
            // Formatting and reparsing the current time drops milliseconds, so both times share
            // second precision and the default time zone.
            String now = sdf.format(new Date());
            String creat = getUser().getCreated();
            System.out.println("creat"+creat);
            Date date1 = null;
            try {
                date1 = sdf.parse(creat);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            Date date2 = null;
            try {
                date2 = sdf.parse(now);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            GregorianCalendar cal1 = new GregorianCalendar();
            GregorianCalendar cal2 = new GregorianCalendar();
            cal1.setTime(date1);
            cal2.setTime(date2);

            // Counts whole days by truncating division: a creation time 36 hours ago gives
            // 129600000 / 86400000 = 1, and a creation time in the future gives zero or a negative
            // count.
            return (cal2.getTimeInMillis() - cal1.getTimeInMillis())/(3600*24*1000);

        }

    }

    @Override
    public boolean hasVerCode(String ver) {
        // Matches by substring: with a user_ver of "10,12", both "1" and "2" return true. An empty
        // ver, no user or an empty user_ver gives false.
        if(!TextUtils.isEmpty(ver)){
            if(user!=null){
                if(!TextUtils.isEmpty(user.getUser_ver())) return user.getUser_ver().contains(ver);
            }
        }
        return false;
    }

}
