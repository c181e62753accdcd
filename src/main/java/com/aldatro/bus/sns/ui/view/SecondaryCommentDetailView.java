/*
 * Renders the second-level replies under one comment as a vertical list of rows, each with a name
 * header, optional content and time, and then an optional "more" line. setCommentList stores the
 * list and builds rows up to a cap of four. The more line counts the replies not yet shown against
 * the total from setSeconDaryAllSize. Its first tap raises the cap to fourteen and redraws from
 * local data; later taps ask the ICommentItemListener for more replies, which arrive through
 * addMoreCommentList and are appended as rows. Clicks and long presses go to the listener with the
 * parent position in mClickCode and the reply index, and a shared long-click flag swallows the tap
 * that ends a long press.
 */
package com.aldatro.bus.sns.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.SecondaryCommentBean;
import com.aldatro.bus.sns.tools.CenterImageSpan;
import com.aldatro.bus.sns.tools.NoLineClickSpan;
import com.aldatro.bus.sns.ui.listener.ICommentItemListener;

import java.util.List;

/**
 * @class describe:二级回复展示界面<br/>
 */
public class SecondaryCommentDetailView extends LinearLayout {
    private Context mContext;
    private TextView mMoreTv;
    private View.OnLongClickListener mLongClickListener;
    private ICommentItemListener mCallBackListener;
    private CommentClickListener mClickListener;
    private List<SecondaryCommentBean> mCommentList; //列表数据项
    private boolean mIsHideMore;  //是否屏蔽二级列表更多选项
    private int mAllCommentSize;   //总的评论数

    private final int FIRST_SHOW_COMMENT = 4;
    private final int SECOND_SHOW_COMMENT = 14;
    /**
     * Current row cap: 4 at first, 14 after the first tap on the more line, or the whole list size
     * while mIsHideMore is set.
     */
    private int mDefaultSize = FIRST_SHOW_COMMENT;
    /**
     * Parent position passed as the first argument of every listener callback; it stays -1 until
     * setSecondaryCommentListener is called.
     */
    private int mClickCode = -1;
    /**
     * Set by the long-click listener and cleared by the next click handler, which then skips its
     * callback, so lifting the finger after a long press does not also count as a tap.
     */
    private boolean mIsLongClick;

    public SecondaryCommentDetailView(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public SecondaryCommentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public SecondaryCommentDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    /**
     * Only builds the shared long-click listener here; rows are created later, once data arrives.
     */
    private void init() {
        createListener();
    }

    /**
     * Rebuilds all rows from mCommentList, showing at most mDefaultSize entries and then the more
     * line; a null or empty list leaves the current children untouched.
     */
    private void initCommentView() {
        if (mCommentList == null || mCommentList.size() == 0) {
            return;
        }
        removeAllViews();
        int dataSize = mCommentList.size();
        // mDefaultSize is overwritten here. setIsHideMore(false) puts the cap back to 4.
        if (mIsHideMore) {
            //开启 点击更多就展示所有的数据项
            mDefaultSize = dataSize;
        }
        // Example: 20 replies with a cap of 4 draw rows 0 to 3, while 3 replies draw all 3.
        dataSize = dataSize > mDefaultSize ? mDefaultSize : dataSize;
        for (int i = 0; i < dataSize; i++) {
            SecondaryCommentBean secondCommentItem = mCommentList.get(i);
            // Items without a nickname are skipped, so fewer rows than dataSize can be added while
            // each row's index still matches its list position.
            if (secondCommentItem == null || TextUtils.isEmpty(secondCommentItem.getNickname())) {
                continue;
            }
            addView(initSpanText(i, secondCommentItem));
        }
        initMoreText();
        return;
    }

    /**
     * Appends rows for newly loaded replies below the existing ones and then re-creates the more
     * line at the bottom.
     */
    private void addMoreCommentView(List<SecondaryCommentBean> addList) {
        if (addList == null || addList.size() == 0) {
            return;
        }
        if (!mIsHideMore) {
            // The more line is taken off first so the new rows land above it; initMoreText adds it
            // back if replies remain.
            removeView(mMoreTv);
        }
        // The index passed to each row is its position in mCommentList.
        int start = mCommentList.size() - addList.size();
        // Example: 14 items plus 5 added gives start 14, so the new rows get indices 14 to 18.
        for (int i = 0; i < addList.size(); i++) {
            addView(initSpanText(start + i, addList.get(i)));
        }
        initMoreText();
    }

    /**
     * Inflates one reply row and fills it. The header is built as one string (sender name,
     * optional author tag, " 回复 ", target name, optional tag), and spans are then applied at
     * offsets that must follow the same append order. The row also gets the content line, the
     * time, click handlers and its index tag.
     */
    private View initSpanText(final int index, SecondaryCommentBean commentDetail) {
        String fromName = commentDetail.getNickname();
        String toName = commentDetail.getTo_user_nickname();
        String content = commentDetail.getContent();
        String create_time = commentDetail.getCreate_time();
        int spanColor = ThemeUtil.getTextColor(mContext, R.attr.t_5);
        int replayColor = ThemeUtil.getTextColor(mContext, R.attr.t_2);
        int spaceWidth = UiUtils.dip2px(mContext, 2);

        CenterImageSpan imageSpan;
        int imgPadding = UiUtils.dip2px(mContext, 6);
        String driver = "作者";

        String replay = " 回复 ";
        String comment = " ";
        String driverSpace = " ";
        //replay view
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_second_comment, null);
        TextView commentTv = (TextView) view.findViewById(R.id.comment_second_from);
        TextView timeTv = (TextView) view.findViewById(R.id.comment_second_time);
        TextView contentTv = (TextView) view.findViewById(R.id.comment_second_content);
        StringBuilder contentBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(fromName)) {
            contentBuilder.append(fromName);
        }
        if (1 == commentDetail.getIs_lz()) {
            //tag 作者
            contentBuilder.append(driverSpace);
            contentBuilder.append(driver);
        }
        if (!TextUtils.isEmpty(toName)) {
            // " 回复 "
            contentBuilder.append(replay);
            contentBuilder.append(toName);
            if (1 == commentDetail.getTo_user_is_lz()) {
                //tag 作者
                contentBuilder.append(driverSpace);
                contentBuilder.append(driver);
            }

        }
        contentBuilder.append(comment);
        String spanText = contentBuilder.toString();

        SpannableString spana = new SpannableString(spanText);
        // curIndex walks the header in the order of the appends above. Example: sender "Ann"
        // marked as author, replying to "Bo" who is not, gives "Ann 作者 回复 Bo "; the name span
        // covers 0-3, the tag image 4-6, the reply colour 6-10 and the target span 10-12.
        int curIndex = 0;
        if (!TextUtils.isEmpty(fromName)) {
            curIndex = fromName.length();
            spana.setSpan(new NoLineClickSpan() {
                @Override
                public void onClick(View widget) {
                    if (mIsLongClick) {
                        mIsLongClick = false;
                    } else {
                        mCallBackListener.onSecondNameClick(mClickCode, index, true);
                    }
                }
            }, 0, curIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spana.setSpan(new ForegroundColorSpan(spanColor), 0,
                    curIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置文本颜色
            // Sets the background colour drawn while a click span in the header is pressed.
            commentTv.setHighlightColor(getResources().getColor(R.color.b_6));
            if (1 == commentDetail.getIs_lz()) {
                //作者标签
                curIndex += driverSpace.length();
                // The image span is placed over the two tag characters, so the drawable shows in
                // their place.
                imageSpan = new CenterImageSpan(mContext, R.drawable.ksc_siji);
                spana.setSpan(imageSpan, curIndex, curIndex + driver.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                curIndex += driver.length();
            }
        }
        if (!TextUtils.isEmpty(toName)) {
            spana.setSpan(new ForegroundColorSpan(replayColor), curIndex, curIndex + replay.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            curIndex += replay.length();

            //回复姓名
            spana.setSpan(new NoLineClickSpan() {

                @Override
                public void onClick(View widget) {
                    if (mIsLongClick) {
                        mIsLongClick = false;
                    } else {
                        mCallBackListener.onSecondNameClick(mClickCode, index, false);
                    }
                }
            }, curIndex, curIndex + toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spana.setSpan(
                    new ForegroundColorSpan(spanColor),
                    curIndex,
                    curIndex + toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置文本颜色
            curIndex += toName.length();
            if (1 == commentDetail.getTo_user_is_lz()) {
                //作者标签
                curIndex += driverSpace.length();
                imageSpan = new CenterImageSpan(mContext, R.drawable.ksc_siji);
                spana.setSpan(imageSpan, curIndex, curIndex + driver.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                curIndex += driver.length();
            }
        }

        // Both the content text and the whole row report a content click, but only when there is
        // content; rows without content get no click listener, only the long-click one.
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
            contentTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsLongClick) {
                        mIsLongClick = false;
                    } else {
                        mCallBackListener.onSecondCommentClick(mClickCode, index);
                    }
                }
            });
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsLongClick) {
                        mIsLongClick = false;
                    } else {
                        mCallBackListener.onSecondCommentClick(mClickCode, index);
                    }

                }
            });
        }
        // create_time is read as a number; if parsing or formatting throws, the time text is set
        // to an empty string.
        if (!TextUtils.isEmpty(create_time)) {
            String ctime = "";
            try {
                ctime = DateUtils.busConvertTime(Long.parseLong(create_time));
            } catch (Exception e) {
            }
            timeTv.setText(ctime);
        }
        // LinkMovementMethod lets the click spans in the header receive taps.
        commentTv.setMovementMethod(new LinkMovementMethod());// 开始响应点击事件
        commentTv.setText(spana);
        view.setOnLongClickListener(mLongClickListener);
        // The list index is stored on the row so the shared long-click listener can report which
        // reply was pressed.
        view.setTag(R.id.tag_first, index);
        return view;
    }

    //设置 更多 条目
    private void initMoreText() {
        if (mMoreTv != null) {
            removeView(mMoreTv);
            mMoreTv = null;
        }
        if (mIsHideMore || mCommentList == null) {//不用点击更多按钮 就是展示所有评论
            return;
        }
        int size = mCommentList.size();
        // A list shorter than the cap means every local item is already shown, so no more line is
        // added.
        if (size == 0 || size < mDefaultSize) {
            return;
        }
        // getChildCount counts rows only here, because the old more line was removed at the top of
        // this method.
        int more = mAllCommentSize - Math.max(mDefaultSize, getChildCount());
        if (more > 0) {
            mMoreTv = new TextView(mContext);
            int marginTop = UiUtils.dip2px(mContext, 6);
            int moreColor = ThemeUtil.getTextColor(mContext, R.attr.t_5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, marginTop, 0, 0);
            mMoreTv.setLayoutParams(params);
            mMoreTv.setTextColor(moreColor);
            mMoreTv.setText(String.format(mContext.getResources().getString(R.string.secondary_comment_more), more));
            mMoreTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the first expansion the cap is above 4, so further taps ask the
                    // listener to load more instead of redrawing local data.
                    if (mDefaultSize > FIRST_SHOW_COMMENT) {
                        if (mCallBackListener != null) {
                            mCallBackListener.onSecondMoreClick(mClickCode, false);
                        }
                    } else {
                        //还要展示本地数据
                        mDefaultSize = SECOND_SHOW_COMMENT;
                        // Redraws with the cap at 14; for example, 10 local items then all show,
                        // and since 10 is below 14 no more line follows.
                        initCommentView();
                    }
                }
            });
            addView(mMoreTv);
        }
    }

    /**
     * Keeps the given list by reference, so addMoreCommentList later appends into that same list
     * object; null or empty input is ignored and leaves the old rows.
     */
    public void setCommentList(List<SecondaryCommentBean> commentData) {
        if (commentData == null || commentData.size() == 0) {
            return;
        }
        removeAllViews();
        this.mCommentList = commentData;
        initCommentView();
    }

    /**
     * With no new items it only changes the more line's text; otherwise it appends to mCommentList
     * and draws just the added rows.
     */
    public void addMoreCommentList(List<SecondaryCommentBean> addList) {
        if (addList == null || addList.size() == 0) {
            if (mMoreTv != null)
                mMoreTv.setText("更多14条评论");
            return;
        }
        // Needs setCommentList to have been called first with a list that accepts addAll, because
        // mCommentList is appended to directly.
        mCommentList.addAll(addList);
        addMoreCommentView(addList);
    }

    /**
     * 设置总回复数量
     *
     * @param allSize
     */
    public void setSeconDaryAllSize(int allSize) {
        // Only the more line is rebuilt, since the total changes nothing but its count.
        this.mAllCommentSize = allSize;
        initMoreText();
    }

    /**
     * 设置二级更多是否展示
     *
     * @param isHide true 就是隐藏
     */
    public void setIsHideMore(boolean isHide) {
        if (mIsHideMore && !isHide) {
            mDefaultSize = FIRST_SHOW_COMMENT;
        }
        this.mIsHideMore = isHide;
        initCommentView();
    }

    /**
     * position is stored as the parent index and handed back through every callback, and the rows
     * are then redrawn.
     */
    public void setSecondaryCommentListener(ICommentItemListener listener, int position) {
        this.mCallBackListener = listener;
        mClickCode = position;
        initCommentView();
    }

    /**
     * Removes the views only; mCommentList, the cap and the total stay set, so a later setter can
     * redraw them.
     */
    public void cleanComment() {
        removeAllViews();
    }

    private void createListener() {
        mLongClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads the index stored by initSpanText. The flag is set only when a listener
                // exists, and returning true consumes the long press.
                int secondPos = (int) v.getTag(R.id.tag_first);
                if (mCallBackListener != null) {
                    mCallBackListener.onSecondLongClick(v, mClickCode, secondPos);
                    mIsLongClick = true;
                }
                return true;
            }
        };
    }

    /**
     * 每一个列表项的点击事件
     */
    class CommentClickListener implements OnClickListener {

        /**
         * Dispatches a click by view id: the name view reports a name click with the sender flag
         * true, and the content view reports a content click; a missing tag falls back to index 0.
         */
        @Override
        public void onClick(View view) {
            Object tagObj = view.getTag(R.id.tag_first);
            int posTag = 0;
            if (tagObj != null) {
                posTag = (int) tagObj;
            }
            int id = view.getId();
            if (id == R.id.comment_second_from) {
                mCallBackListener.onSecondNameClick(mClickCode, posTag, true);
            } else if (id == R.id.comment_second_content) {
                mCallBackListener.onSecondCommentClick(mClickCode, posTag);
            }
        }
    }
}
