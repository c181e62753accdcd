/*
 * Routes navigation requests from integer page codes to the classes registered for them. Two
 * separate maps hold internal and external targets, both filled by init. The same numbers are
 * reused in both code sets, so 0 means the bet detail page to gotoPage but the login page to
 * gotoExternalPage. Each goto method looks up the class and hands it to ActivityUtils.next, with
 * or without a request code.
 */
package com.evvenix.base;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.utils.ActivityUtils;

import java.util.HashMap;

public class GuessHelper {
    //内部界面
    public static final int INTERNAL_PAGE_BET_DETAIL = 0;
    public static final int INTERNAL_PAGE_MY_BET = 1;
    public static final int INTERNAL_PAGE_BET_RECORD_DETAIL = 2;
    public static final int INTERNAL_PAGE_GUESS_RANK_SINGLE = 3;
    public static final int INTERNAL_PAGE_GUESS_RANK_TOTAL = 4;

    public static final int EXTERNAL_PAGE_LOGIN = 0;
    public static final int EXTERNAL_PAGE_MATCH_LIST = 1;
    public static final int EXTERNAL_PAGE_MATCH_DETAIL = 2;
    public static final int EXTERNAL_PAGE_TASK = 3;

    public static final int EXTERNAL_PAGE_FREE = 4;

    public static final int EXTERNAL_PAGE_GAME_FREE = 5;

    public static final int EXTERNAL_PAGE_GUESS_LIST = 6;
    //预测库内部fragments和activity的映射表
    private HashMap<Integer, Class> mInternalClasses = new HashMap<>();

    //外部activity和预测库接入方的activity(或fragment)的映射表
    private HashMap<Integer, Class> mExternalClasses = new HashMap<>();

    public GuessHelper() {
    }

    /**
     * Merges into the existing maps rather than replacing them: later calls add codes and
     * overwrite classes for codes already present, and a null map throws NullPointerException.
     */
    public void init(HashMap<Integer, Class> internalClasses, HashMap<Integer, Class> externalClasses) {
        mInternalClasses.putAll(internalClasses);
        mExternalClasses.putAll(externalClasses);
    }

    public void gotoPage(Activity current, int targetPage, Bundle bundle) {
        // An unregistered code yields null and the call silently does nothing, as does any call
        // before init.
        Class clazz = mInternalClasses.get(targetPage);
        if (clazz != null) {
            ActivityUtils.next(current, clazz, bundle);
        }
    }

    public void gotoPageForResult(Activity current, int targetPage, Bundle bundle, int requestCode) {
        Class clazz = mInternalClasses.get(targetPage);
        if (clazz != null) {
            ActivityUtils.next(current, clazz, bundle, requestCode);
        }
    }

    public void gotoExternalPage(Activity current, int targetPage, Bundle bundle) {
        Class clazz = mExternalClasses.get(targetPage);
        if (clazz != null) {
            ActivityUtils.next(current, clazz, bundle);
        }
    }

    public void gotoExternalPageForResult(Activity current, int targetPage, Bundle bundle, int requestCode) {
        Class clazz = mExternalClasses.get(targetPage);
        if (clazz != null) {
            ActivityUtils.next(current, clazz, bundle, requestCode);
        }
    }

}
