/*
 * Maps integer codes to classes supplied by the host app and opens them through
 * ActivityUtils.next. init merges codes into the map, later entries overwriting earlier ones for
 * the same code. An unregistered code, or any code before init, makes both goto methods do
 * nothing.
 */
package com.evvenix.base;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.utils.ActivityUtils;

import java.util.HashMap;

public class StrategyHelper {
    //外部activity和接入方的activity(或fragment)的映射表
    private HashMap<Integer, Class> mExternalClasses = new HashMap<>();
    //外部activity跳到策略卡组界面
    public static final int EXTERNAL_CARDGROUP = 1;

    public StrategyHelper() {
    }

    public void init(HashMap<Integer, Class> externalClasses) {
        mExternalClasses.putAll(externalClasses);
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
