/*
 * Answers whether an API name should use mock data by checking a static list that the first
 * isMockApi call creates with one name; null or empty names return false.
 */
package com.evvenix.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于添加相关规则，判断一个接口名，是否需要走Mock
 */

public class MockList {
    public static List<String> sList  =null;

    /**
     * 根据不同规则，判断当前接口是否使用Mock数据
     */
    public synchronized static boolean isMockApi(String api){
        if(null==sList){
            init();
        }
        return TextUtils.isEmpty(api)?false:sList.contains(api);
    }

    private static void init() {
        sList = new ArrayList<>();
        sList.add("competition.getavailablegame");
    }

}
