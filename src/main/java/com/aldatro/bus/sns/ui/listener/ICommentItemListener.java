/*
 * Callbacks for clicks and long clicks inside a comment list item, split into first-level and
 * second-level handlers. Second-level handlers get both the parent position and the second
 * position, and long-click handlers also get the pressed view.
 */
package com.aldatro.bus.sns.ui.listener;

import android.view.View;

/**
 * Describe:评论item view 点击监听器
 * <p>
 */
public interface ICommentItemListener {

    void onAvaterClick(int parentPostion);

    void onNameClick(int parentPostion);

    void onCommentItemClick(int parentPostion);

    void onUpDoneClick(int parentPostion);

    void onFirstCommentClick(int parentPostion);

    void onFirstLongClick(View v, int parentPostion);

    void onShareClick(int parentPostion);

    void onMoreHotCommentClick();

    void onSecondNameClick(int parentPostion, int secondPostion, boolean isRePlay);

    void onSecondMoreClick(int parentPostion, boolean needFlod);

    void onSecondCommentClick(int parentPostion, int secondPostion);

    void onSecondLongClick(View v, int parentPostion, int secondPostion);
}
