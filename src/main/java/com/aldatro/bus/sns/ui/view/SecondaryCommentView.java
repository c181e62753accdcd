/*
 * Shows the second-level replies under one comment as a vertical stack of rich-text rows, with an
 * optional "more" row at the end. setCommentList stores the list and calls initCommentView, which
 * builds one row per item through initSpanText up to a cap, then initMoreText adds the "more" row.
 * The cap starts at FIRST_SHOW_COMMENT; the first tap on "more" raises it to SECOND_SHOW_COMMENT
 * locally, and later taps ask the listener to load more, which arrive through addMoreCommentList.
 * Every tap is reported to ICommentItemListener with mClickCode and the row's list index, and
 * mIsLongClick is shared between the long-press handler and the span click handlers.
 */
package com.aldatro.bus.sns.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.SecondaryCommentBean;
import com.aldatro.bus.sns.tools.CenterImageSpan;
import com.aldatro.bus.sns.tools.NoLineClickSpan;
import com.aldatro.bus.sns.ui.listener.ICommentItemListener;

import java.util.List;

/**
 * 二级评论
 */

public class SecondaryCommentView extends LinearLayout {
    private ICommentItemListener mCallBackListener;
    private CommentClickListener mClickListener;
    private List<SecondaryCommentBean> mCommentList;
    /**
     * Total reply count set through setSeconDaryAllSize; it can exceed the loaded list and drives
     * the count shown on the "more" row.
     */
    private int mAllCommentSize;
    private Context mContext;
    private TextView mMoreTv;
    private boolean mIsHideMore;
    // 长按事件
    private View.OnLongClickListener mLongClickListener;
    /**
     * Set by a long press so that the span click fired when the same touch is released is
     * swallowed instead of reported.
     */
    private boolean mIsLongClick;
    private final int FIRST_SHOW_COMMENT = 4;
    private final int SECOND_SHOW_COMMENT = 14;
    /**
     * Current row cap: FIRST_SHOW_COMMENT at first, SECOND_SHOW_COMMENT after the first local
     * "more" tap, or the whole list size while "more" is hidden.
     */
    private int mDefaultSize = FIRST_SHOW_COMMENT;
    /**
     * 向调用的fragment传递的标记 对一级评论而言 是一级评论的位置 对二级评论而言 是二级评论在fragment中的标记值
     */
    private int mClickCode = -1;


    /**
     * Routes a click by view id to the name or content callback, reading the row index from the
     * tag_first tag and falling back to 0 when the tag is absent.
     */
    class CommentClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            int posTag = 0;
            Object tagObj = view.getTag(R.id.tag_first);
            if (tagObj != null) {
                posTag = (int) tagObj;
            }
            int viewId = view.getId();
            if (viewId == R.id.comment_second_from) {
                mCallBackListener.onSecondNameClick(mClickCode, posTag, true);
            } else if (viewId == R.id.comment_second_content) {
                mCallBackListener.onSecondCommentClick(mClickCode, posTag);
            }
        }
    }

    public SecondaryCommentView(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public SecondaryCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public SecondaryCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }


    private void init() {
        createListener();
    }


    private void initCommentView() {
        // A null or empty list returns before removeAllViews, so rows already on screen stay.
        if (mCommentList == null || mCommentList.size() == 0) {
            return;
        }
        removeAllViews();
        int dataSize = mCommentList.size();
        // Hiding "more" lifts the cap to the full list. Clearing the flag puts the cap back to
        // FIRST_SHOW_COMMENT.
        if (mIsHideMore) {
            mDefaultSize = dataSize;
        }
        // For example, 20 loaded replies with a cap of 4 build rows 0 to 3, and with a cap of 14
        // they build rows 0 to 13.
        if (dataSize > mDefaultSize) {
            dataSize = mDefaultSize;
        }
        for (int i = 0; i < dataSize; i++) {
            SecondaryCommentBean secondCommentItem = mCommentList.get(i);
            // Null items and items with an empty nickname are skipped but still use up a slot
            // under the cap, so fewer rows than the cap can appear; i remains the true list index.
            if (secondCommentItem != null && !TextUtils.isEmpty(secondCommentItem.getNickname()))
                addView(initSpanText(i, secondCommentItem));
        }
        initMoreText();
    }

    private void addMoreCommentView(List<SecondaryCommentBean> addList) {
        if (addList == null || addList.size() == 0) {
            return;
        }
        if (!mIsHideMore) {
            // 删除更多的view
            removeView(mMoreTv);
        }
        // mCommentList already ends with addList, because addMoreCommentList appends before
        // calling this, so start is the list index of the first new item. For example, 14 old
        // items plus 5 new gives size 19, start 14, and tags 14 to 18.
        int start = mCommentList.size() - addList.size();
        for (int i = 0; i < addList.size(); i++) {
            addView(initSpanText(start + i, addList.get(i)));
        }
        initMoreText();
    }


    private TextView initSpanText(final int index, SecondaryCommentBean commentDetail) {
        String fromName = commentDetail.getNickname();
        String toName = commentDetail.getTo_user_nickname();
        String content = commentDetail.getContent();
        int kscRed = ThemeUtil.getTextColor(mContext, R.attr.t_5);
        int itemColor = ThemeUtil.getTextColor(mContext, R.attr.t_6);
        int marginTop = UiUtils.dip2px(mContext, 0);
        int padding = UiUtils.dip2px(mContext, 1);
        String driver = "司机司机";
        String replay = " 回复 ";
        String toSpace = "： ";
        String driverSpace = " ";
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginTop, 0, 0);
        TextView commentTv = new TextView(mContext);
        // The list index stored here is read back by the long-press listener, and the span
        // handlers capture it as index.
        commentTv.setTag(R.id.tag_first, index);
        commentTv.setTextColor(itemColor);
        commentTv.setGravity(Gravity.CENTER_VERTICAL);
        commentTv.setLineSpacing(0, 1.4f);
        commentTv.setLayoutParams(params);
        commentTv.setPadding(0, padding, 0, padding);

        // Segments are appended in the order name, driver badge, " 回复 " plus target, badge, "： ",
        // content, and the span offsets below walk through the text in that same order.
        StringBuilder contentBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(fromName))
            contentBuilder.append(fromName);
        if (1 == commentDetail.getIs_lz()) {
            contentBuilder.append(driverSpace);
            contentBuilder.append(driver);
        }

        if (!TextUtils.isEmpty(toName)) {
            contentBuilder.append(replay);
            contentBuilder.append(toName);
            if (1 == commentDetail.getTo_user_is_lz()) {
                contentBuilder.append(driverSpace);
                contentBuilder.append(driver);
            }
        }
        contentBuilder.append(toSpace);
        if (!TextUtils.isEmpty(content))
            contentBuilder.append(content);
        String spanText = contentBuilder.toString();
        SpannableString spannable = new SpannableString(spanText);
        // Example for "Ann" as the driver replying to "Bob" with "hi", giving the text "Ann 司机司机
        // 回复 Bob： hi": the name is at 0..3, the badge at 4..8, Bob at 12..15, and the content
        // click span at 15..19.
        int curIndex = 0; //当前字段的起始位置
        if (!TextUtils.isEmpty(fromName)) {
            curIndex = fromName.length();
            spannable.setSpan(new NoLineClickSpan() {
                @Override
                public void onClick(View view) {
                    // This check repeats in every span: it consumes the long-press flag once
                    // instead of reporting a second event.
                    if (mIsLongClick) {
                        mIsLongClick = false;
                    } else {
                        mCallBackListener.onSecondNameClick(mClickCode, index, true);
                    }
                }
            }, 0, curIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(kscRed), 0, curIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentTv.setHighlightColor(getResources().getColor(R.color.b_6));
            if (1 == commentDetail.getIs_lz()) {
                curIndex += driverSpace.length();
                CenterImageSpan imageSpan = new CenterImageSpan(mContext, R.drawable.ksc_siji);
                // The image span covers the four placeholder characters, so the driver icon is
                // drawn in their place.
                spannable.setSpan(imageSpan, curIndex, curIndex + driver.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                curIndex += driver.length();
            }
        }

        if (!TextUtils.isEmpty(toName)) {
            curIndex += replay.length();
            spannable.setSpan(new NoLineClickSpan() {
                @Override
                public void onClick(View view) {
                    if (mIsLongClick) {
                        mIsLongClick = false;
                    } else {
                        mCallBackListener.onSecondNameClick(mClickCode, index, false);
                    }
                }
            }, curIndex, curIndex + toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(kscRed), curIndex, curIndex + toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            curIndex += toName.length();
            if (1 == commentDetail.getTo_user_is_lz()) {
                curIndex += driverSpace.length();
                CenterImageSpan imageSpan = new CenterImageSpan(mContext, R.drawable.ksc_siji);
                spannable.setSpan(imageSpan, curIndex, curIndex + driver.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                curIndex += driver.length();
            }
        }
        if (!TextUtils.isEmpty(content)) {
            // The click span also covers the "： " separator, so a tap on it counts as a tap on the
            // content.
            spannable.setSpan(new NoLineClickSpan() {
                @Override
                public void onClick(View view) {
                    if (mIsLongClick) {
                        mIsLongClick = false;
                    } else {
                        mCallBackListener.onSecondCommentClick(mClickCode, index);
                    }
                }
            }, curIndex, curIndex + toSpace.length() + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(itemColor), curIndex, curIndex + toSpace.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            curIndex += toSpace.length();
            spannable.setSpan(new ForegroundColorSpan(itemColor), curIndex, curIndex + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without a movement method the click spans do not receive taps.
        commentTv.setMovementMethod(new LinkMovementMethod());
        commentTv.setText(spannable);
        // The long press is attached to the whole row, not to a span, and works with the
        // mIsLongClick flag above.
        commentTv.setOnLongClickListener(mLongClickListener);
        return commentTv;
    }


    /**
     * 初始化查看更多的文本显示
     */
    private void initMoreText() {
        // The old "more" row is removed first so that only one exists and it always ends up last.
        if (mMoreTv != null) {
            removeView(mMoreTv);
            mMoreTv = null;
        }
        if (mIsHideMore || mCommentList == null) {
            return;
        }
        int size = mCommentList.size();
        if (size == 0) {
            return;
        }
        // The row is offered only when the loaded list fills the cap. For example, a total of 30
        // with a cap of 4 and 4 rows gives 30 - 4 = 26; after expanding to 14 rows it gives 16.
        if (size >= mDefaultSize) {
            int more = mAllCommentSize - Math.max(mDefaultSize, getChildCount());
            if (more > 0) {
                mMoreTv = new TextView(mContext);
                int marginTop = UiUtils.dip2px(mContext, 6f);
                int moreColor = ThemeUtil.getTextColor(mContext, R.attr.t_5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, marginTop, 0, 0);
                mMoreTv.setLayoutParams(params);
                mMoreTv.setTextColor(moreColor);
                mMoreTv.setText(String.format(mContext.getResources().getString(R.string.secondary_comment_more), more));
                mMoreTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first tap expands locally to 14 and rebuilds; once the cap is above
                        // 4, the tap is handed to the listener to fetch more.
                        if (mDefaultSize > FIRST_SHOW_COMMENT) {
                            if (mCallBackListener != null)
                                mCallBackListener.onSecondMoreClick(mClickCode, false);
                        } else {
                            mDefaultSize = SECOND_SHOW_COMMENT;
                            initCommentView();
                        }
                    }
                });
                addView(mMoreTv);
            }

        }

    }

    /**
     * 提供数据
     * @param commentData
     */
    public void setCommentList(List<SecondaryCommentBean> commentData) {
        if (commentData == null || commentData.size() == 0) {
            return;
        }
        removeAllViews();
        // The list is stored by reference, so addMoreCommentList later appends to the caller's own
        // list.
        mCommentList = commentData;
        initCommentView();
    }

    public void addMoreCommentList(List<SecondaryCommentBean> addList) {
        if (addList == null || addList.size() == 0) {
            // Below, relies on mCommentList already existing. Only earlier calls set it.
            if (mMoreTv != null)
                mMoreTv.setText("更多" + SECOND_SHOW_COMMENT + "条评论");
            return;
        }
        // This must come before addMoreCommentView, which works out the new items' indices from
        // the grown list size.
        mCommentList.addAll(addList);
        addMoreCommentView(addList);
    }

    /**
     * 一级评论下的二级评论的总条数
     * @param allSize
     */
    public void setSeconDaryAllSize(int allSize) {
        mAllCommentSize = allSize;
        // Only the "more" row is rebuilt, so call this after the list is set to get a correct
        // count.
        initMoreText();
    }

    /**
     * 是否显示查看更多
     * @param hidden
     */
    public void setIsHideMore(boolean hidden) {
        if (mIsHideMore && !hidden) {
            mDefaultSize = FIRST_SHOW_COMMENT;
        }
        mIsHideMore = hidden;
        // Rebuilds the rows under the new flag.
        initCommentView();
    }

    /**
     * 添加监听
     * @param listener
     * @param requestCode
     */
    public void setSecondaryCommentListener(ICommentItemListener listener, int requestCode) {
        mCallBackListener = listener;
        // The span handlers call mCallBackListener without a null check, so set it before rows can
        // be tapped; the rebuild below runs only if a list is already set.
        mClickCode = requestCode;
        this.initCommentView();
    }


    /**
     * 清除评论内容
     */
    public void cleanComment() {
        // Only the views are cleared; mCommentList and the counts remain, so a later setIsHideMore
        // or setSecondaryCommentListener rebuilds the rows.
        removeAllViews();
    }

    /**
     * 长按事件监听
     */
    private void createListener() {
        mLongClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Every row from initSpanText carries this tag, which is its list index.
                int secondPos = (int) v.getTag(R.id.tag_first);
                if (mCallBackListener != null) {
                    mCallBackListener.onSecondLongClick(v, mClickCode, secondPos);
                    // The flag is set only when a listener exists; returning true consumes the
                    // long press in every case.
                    mIsLongClick = true;
                }
                return true;
            }
        };
    }

}
