/*
 * Contract for opening a detail page chosen by an RN id.
 */
package com.evvenix.base;

import android.content.Context;

public interface RNJumpHelper {

    /**
     * 根据呢id跳转不同类型详情页
     * @param rnId
     */
    void startActivityDetailById(Context context, String rnId);
}
