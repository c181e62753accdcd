/*
 * Holds one process-wide set of game binding fields as public statics, so every reader and writer
 * shares the same values with no locking. saveBindInfo copies the fields from a fastjson object,
 * resetBindInfo nulls them, and isBind reports whether an id or role name is present.
 * LolBindInfoManager exposes the same statics under game-specific names, so its setters and these
 * bulk methods overwrite each other in whatever order they run.
 */
package com.evvenix.gamebind;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class UserBindInfoManager {

    //各游戏绑定名称
    public static String game;

    //各游戏绑定角色名
    public static String rolename;

    //各游戏绑定等级
    public static String rolelevel;

    //各游戏绑定id
    public static String id;

    //用户id
    public static String user_id;
    //各游戏绑定字段
    public static String icon_url;

    //各游戏绑定字段
    public static String region_name;

    //各游戏绑定字段（lol为战斗力）
    public static String bindf1;
    /**
     * LolBindInfoManager reads and writes this slot as its zdl value.
     */
    public static String bindf2;
    /**
     * LolBindInfoManager reads and writes this slot as its tier value.
     */
    public static String bindf3;

    //各游戏绑定职业名
    public static String career;

    //各游戏分区id
    public static String service_area_id;

    //各游戏大区名
    public static String service_name;

    //各游戏大小区全名
    public static String service_allname;

    //各游戏创建时间
    public static String createtime;
    //扩展字段
    public static String bindf4;
    /**
     * LolBindInfoManager uses these slots as follows: bindf4 is rank, bindf5 is icon, bindf7 is
     * field and bindf8 is enableVoice. bindf10 is tgpUid, bindf11 is score, bindf12 is queue and
     * bindf13 is winPoint.
     */
    public static String bindf5;
    public static String bindf6;
    public static String bindf7;
    public static String bindf8;
    public static String bindf9;
    public static String bindf10;
    public static String bindf11;
    public static String bindf12;
    public static String bindf13;
    public static String bindf14;
    public static String bindf15;

    public static JSONObject data;


    /**
     * 保存用户绑定的游戏信息
     */
    public static void saveBindInfo(JSONObject data) {
        // A null argument returns without touching any field, so earlier values stay; call
        // resetBindInfo to clear them.
        if (data != null) {
            // fastjson getString yields null for an absent key and the toString form of a
            // non-string value. Every save therefore overwrites all 26 copied fields, setting null
            // wherever the object lacks a key. icon_url is not among the copied fields.
            UserBindInfoManager.id = data.getString("id");
            UserBindInfoManager.user_id = data.getString("user_id");
            UserBindInfoManager.game = data.getString("game");
            UserBindInfoManager.service_area_id = data.getString("service_area_id");
            UserBindInfoManager.rolename = data.getString("rolename");
            UserBindInfoManager.rolelevel = data.getString("rolelevel");
            UserBindInfoManager.career = data.getString("career");
            UserBindInfoManager.createtime = data.getString("createtime");
            UserBindInfoManager.service_name = data.getString("service_name");
            UserBindInfoManager.region_name = data.getString("region_name");
            UserBindInfoManager.service_allname = data.getString("service_allname");
            UserBindInfoManager.bindf1 = data.getString("bindf1");
            UserBindInfoManager.bindf2 = data.getString("bindf2");
            UserBindInfoManager.bindf3 = data.getString("bindf3");
            UserBindInfoManager.bindf4 = data.getString("bindf4");
            UserBindInfoManager.bindf5 = data.getString("bindf5");
            UserBindInfoManager.bindf6 = data.getString("bindf6");
            UserBindInfoManager.bindf7 = data.getString("bindf7");
            UserBindInfoManager.bindf8 = data.getString("bindf8");
            UserBindInfoManager.bindf9 = data.getString("bindf9");
            UserBindInfoManager.bindf10 = data.getString("bindf10");
            UserBindInfoManager.bindf11 = data.getString("bindf11");
            UserBindInfoManager.bindf12 = data.getString("bindf12");
            UserBindInfoManager.bindf13 = data.getString("bindf13");
            UserBindInfoManager.bindf14 = data.getString("bindf14");
            UserBindInfoManager.bindf15 = data.getString("bindf15");
        }
    }

    /**
     * 重置绑定信息
     */
    public static void resetBindInfo() {
        // Clears the same 26 fields that saveBindInfo fills; icon_url is left as it is.
        UserBindInfoManager.id = null;
        UserBindInfoManager.user_id = null;
        UserBindInfoManager.game = null;
        UserBindInfoManager.service_area_id = null;
        UserBindInfoManager.rolename = null;
        UserBindInfoManager.rolelevel = null;
        UserBindInfoManager.career = null;
        UserBindInfoManager.createtime = null;
        UserBindInfoManager.service_name = null;
        UserBindInfoManager.region_name = null;
        UserBindInfoManager.service_allname = null;
        UserBindInfoManager.bindf1 = null;
        UserBindInfoManager.bindf2 = null;
        UserBindInfoManager.bindf3 = null;
        UserBindInfoManager.bindf4 = null;
        UserBindInfoManager.bindf5 = null;
        UserBindInfoManager.bindf6 = null;
        UserBindInfoManager.bindf7 = null;
        UserBindInfoManager.bindf8 = null;
        UserBindInfoManager.bindf9 = null;
        UserBindInfoManager.bindf10 = null;
        UserBindInfoManager.bindf11 = null;
        UserBindInfoManager.bindf12 = null;
        UserBindInfoManager.bindf13 = null;
        UserBindInfoManager.bindf14 = null;
        UserBindInfoManager.bindf15 = null;

    }

    /**
     * 是否已绑定游戏
     */
    public static boolean isBind() {
        // TextUtils.isEmpty treats null and "" alike, so a non-empty id or a non-empty rolename
        // alone counts as bound. For example, LolBindInfoManager.setSummoner with a name makes
        // this true even while id is null.
        return !TextUtils.isEmpty(UserBindInfoManager.id) ||
                !TextUtils.isEmpty(UserBindInfoManager.rolename);
    }

}
