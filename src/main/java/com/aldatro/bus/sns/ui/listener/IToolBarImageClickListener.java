/*
 * Callback for the editor's image view that passes a list of url strings.
 */
package com.aldatro.bus.sns.ui.listener;

import java.util.ArrayList;

/**
 * describe:编辑界面图片view点击事件回调函数
 */

public interface IToolBarImageClickListener {
    void onDelImageCountClick(ArrayList<String> urlLinkedList);
}
