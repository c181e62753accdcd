/*
 * Gives game-specific names to the inherited static binding slots. Each getter returns one shared
 * field, and each setter writes straight into UserBindInfoManager. No state of its own exists, so
 * values set here are overwritten by a later saveBindInfo and nulled by resetBindInfo. The
 * exception is icon_url, which neither bulk method touches.
 */
package com.evvenix.gamebind.lol;

import com.evvenix.gamebind.UserBindInfoManager;

public class LolBindInfoManager extends UserBindInfoManager {

    public static String getArea() {
        return service_area_id;
    }

    public static void setArea(String service_area_id) {
        UserBindInfoManager.service_area_id = service_area_id;
    }

    public static String getSummoner() {
        return rolename;
    }

    /**
     * rolename is one of the two fields isBind checks, so a non-empty summoner alone makes the
     * user count as bound.
     */
    public static void setSummoner(String rolename) {
        UserBindInfoManager.rolename = rolename;
    }

    public static String getZdl() {
        return bindf2;
    }

    public static void setZdl(String zdl) {
        UserBindInfoManager.bindf2 = zdl;
    }

    public static String getTier() {
        return bindf3;
    }

    public static void setTier(String tier) {
        UserBindInfoManager.bindf3 = tier;
    }

    public static String getRank() {
        return bindf4;
    }

    /**
     * Rank goes to bindf4; the queue value has its own slot, bindf12, through setQueue.
     */
    public static void setRank(String rank) {
        UserBindInfoManager.bindf4 = rank;
    }

    public static String getIcon() {
        return bindf5;
    }

    public static void setIcon(String icon) {
        UserBindInfoManager.bindf5 = icon;
    }

    public static String getIconUrl() {
        return icon_url;
    }

    public static void setIconUrl(String icon_url) {
        // saveBindInfo and resetBindInfo never touch icon_url, so the value set here survives a
        // rebind or reset until it is set again.
        UserBindInfoManager.icon_url = icon_url;
    }

    public static String getTgpUid() {
        return bindf10;
    }

    public static void setTgpUid(String tgpUid) {
        UserBindInfoManager.bindf10 = tgpUid;
    }

    public static String getField() {
        return bindf7;
    }

    public static void setField(String field) {
        UserBindInfoManager.bindf7 = field;
    }

    public static String getEnableVoice() {
        return bindf8;
    }

    public static void setEnableVoice(String enableVoice) {
        UserBindInfoManager.bindf8 = enableVoice;
    }

    public static String getScore() {
        return bindf11;
    }

    public static void setScore(String score) {
        UserBindInfoManager.bindf11 = score;
    }

    public static String getQueue() {
        return bindf12;
    }

    public static void setQueue(String queue) {
        UserBindInfoManager.bindf12 = queue;
    }

    public static String getWinPoint() {
        return bindf13;
    }

    public static void setWinPoint(String winPoint) {
        UserBindInfoManager.bindf13 = winPoint;
    }

    public static String getLevel() {
        return rolelevel;
    }

    public static void setLevel(String level) {
        // Level shares rolelevel with the generic binding fields, so the rolelevel key passed to
        // saveBindInfo also fills it.
        UserBindInfoManager.rolelevel = level;
    }


}
