package com.aldatro.bus.sns.tools.visibility_utils;

import android.view.View;

/**
 * 列表可见性计算：从列表项中取出参与计算的视图，并给出排序规则（排在前面的为激活项）
 */
public interface ItemCalculator {

    /**
     * 设置列表项中参与计算的视图id（如视频容器）
     */
    void setAnchorResId(int resId);

    /**
     * @param child 列表中的一项
     * @return 参与计算且当前可见的视图，没有则返回null
     */
    View getVisibilityView(View child);

    /**
     * 可见比例大的排在前面
     */
    int compare(View lhs, View rhs);
}
