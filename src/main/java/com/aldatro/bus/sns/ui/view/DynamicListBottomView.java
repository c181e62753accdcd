/*
 * Footer of one feed item: it shows the comment count and like count and lets the user share,
 * comment, vote up or vote down. `bindData` draws the counts and the voting state from the bean's
 * `user_action`, and `setListener` wires the click handlers for the same bean and position, so
 * both are called each time the view is bound. Comments and votes only work when the post status
 * is "1" or null; otherwise a "processing" toast is shown. A vote needs a login: if logged out,
 * `ThirdLoginDialog` is shown and the vote runs on login success. `operateDyanmic` then updates
 * the bean and the count locally and reports to `DynamicListClickListener`.
 */
package com.aldatro.bus.sns.ui.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.utils.StringUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.dialog.ThirdLoginDialog;
import com.aldatro.bus.base.listener.ILoginListener;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.listener.DynamicListClickListener;

/**
 * 文件描述：动态列表底部的view
 */

public class DynamicListBottomView extends RelativeLayout {
    private TextView shareView;
    private ThirdLoginDialog thirdLoginDialog;
    private DynamicListClickListener mItemClicklistener;
    private TextView commentView;
    private TextView operateCountView;
    private ImageView upImage;
    private ImageView downImage;
    private View downLayout;
    private View upLayout;
    private Context mContext;

    public DynamicListBottomView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and sets `mContext`, which the toasts and the
     * login dialog use.
     */
    public DynamicListBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_dynamic_list_bottom, this);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after XML inflation, so the inflated children can be found here.
        super.onFinishInflate();

        shareView = (TextView) findViewById(R.id.share_btn);
        commentView = (TextView) findViewById(R.id.comment_btn);
        operateCountView = (TextView) findViewById(R.id.operator_count);

        upLayout = findViewById(R.id.up_layout);
        downLayout = findViewById(R.id.down_layout);
        upImage = (ImageView) findViewById(R.id.up_image);
        downImage = (ImageView) findViewById(R.id.down_image);

        // A no-op listener makes the footer clickable, so taps on its empty area are consumed here
        // and are not passed to the parent item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setItemClicklistener(DynamicListClickListener itemClicklistener) {
        mItemClicklistener = itemClicklistener;
    }

    public void setThirdLoginDialog(ThirdLoginDialog thirdLoginDialog) {
        this.thirdLoginDialog = thirdLoginDialog;
    }

    public void bindData(final DynamicListBean.DataBean dataBean, final int clickPosition) {
        if (dataBean != null) {
            // Both counts pass through `StringUtils.formatNumber` before display.
            commentView.setText(StringUtils.formatNumber(dataBean.getPost_count()));
            operateCountView.setText(StringUtils.formatNumber(dataBean.getLike_count()));
            // Once voted either way, both buttons are made unclickable and only the chosen image
            // is selected. The count color is t_7 for up and t_19_1 for down.
            if (dataBean.getUser_action() == BusConstants.ACTION_OPERATE_UP){//已点赞
                upLayout.setClickable(false);
                upImage.setSelected(true);
                downLayout.setClickable(false);
                downImage.setSelected(false);
                ThemeUtil.setTextColor(R.attr.t_7, operateCountView);
            }else if (dataBean.getUser_action() == BusConstants.ACTION_OPERATE_DOWN){//已点踩
                upLayout.setClickable(false);
                upImage.setSelected(false);
                downLayout.setClickable(false);
                downImage.setSelected(true);
                ThemeUtil.setTextColor(R.attr.t_19_1, operateCountView);
            }else {//未操作
                upLayout.setClickable(true);
                downLayout.setClickable(true);
                upImage.setSelected(false);
                downImage.setSelected(false);
                ThemeUtil.setTextColor(R.attr.t_1, operateCountView);
            }

        }
    }

    /**
     * The handlers capture this bean and position, so a reused row must call this again or taps
     * will act on the old item.
     */
    public void setListener(final DynamicListBean.DataBean dataBean, final int clickPos) {

        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClicklistener != null) {
                    mItemClicklistener.onShareClick(clickPos, dataBean, false);
                }
            }
        });

        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of "1" or null counts as published; any other status shows the
                // "processing" toast instead of opening comments.
                if ("1".equals(dataBean.getStatus()) || dataBean.getStatus() == null) {
                    if (mItemClicklistener != null) {
                        mItemClicklistener.onCommentClick(clickPos, dataBean);
                    }
                } else {
                    ToastUtil.showToast(mContext, "动态处理中");
                }
            }
        });

            upLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(dataBean.getStatus()) || dataBean.getStatus() == null) {
                        // Votes are taken only when no action is recorded yet, so a second tap
                        // after voting does nothing.
                        if (dataBean.getUser_action() == BusConstants.ACTION_OPERATE_NONE) {
                            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                                operateDyanmic(dataBean, 1, clickPos);
                            } else {
                                // If no login dialog was set, a logged-out tap does nothing.
                                if (thirdLoginDialog != null) {
                                    thirdLoginDialog.showStyleDialog((FragmentActivity)mContext);
                                    // After login succeeds, the same up vote is applied as for a
                                    // logged-in user.
                                    thirdLoginDialog.setThirdLoginListener(new ILoginListener() {
                                        @Override
                                        public void onLoginSuccess(int loginType, String token) {
                                            //点赞
                                            operateDyanmic(dataBean, 1, clickPos);
                                        }

                                        @Override
                                        public void onLoginFailed(int loginType, String token) {

                                        }
                                    }, 1);
                                }
                            }
                        }
                    } else {
                        ToastUtil.showToast(mContext, "动态处理中");
                    }
                }
            });

        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(dataBean.getStatus()) || dataBean.getStatus() == null) {
                    // Mirrors the up-vote handler, with action 2 (down).
                    if (dataBean.getUser_action() == BusConstants.ACTION_OPERATE_NONE) {
                        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                            operateDyanmic(dataBean, 2, clickPos);
                        } else {
                            if (thirdLoginDialog != null) {
                                thirdLoginDialog.showStyleDialog((FragmentActivity) mContext);
                                thirdLoginDialog.setThirdLoginListener(new ILoginListener() {
                                    @Override
                                    public void onLoginSuccess(int loginType, String token) {
                                        //点踩
                                        operateDyanmic(dataBean, 2, clickPos);
                                    }

                                    @Override
                                    public void onLoginFailed(int loginType, String token) {

                                    }
                                }, 1);
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(mContext, "动态处理中");
                }
            }
        });
    }

    /**
     * 更改动态本身的属性，比如点赞点踩的选中状态
     *
     * @param dataBean
     * @param action   1为点赞，2为点踩
     */
    private void operateDyanmic(DynamicListBean.DataBean dataBean, int action, int position) {
        // An up vote records the action, adds one to `like_count` and redraws it. Example: 41
        // becomes 42 in color t_7. Only the down button is disabled here; further up taps are
        // stopped by the `user_action` check.
        if (action == 1) {
            dataBean.setUser_action(BusConstants.ACTION_OPERATE_UP);

            downLayout.setClickable(false);
            dataBean.setLike_count(dataBean.getLike_count() + 1);
            operateCountView.setText(StringUtils.formatNumber(dataBean.getLike_count()));
            ThemeUtil.setTextColor(R.attr.t_7, operateCountView);
            // Neither image's selected state is changed in this class; the up image is passed to
            // `onUpClick` together with the post id.
            if (mItemClicklistener != null) {
                mItemClicklistener.onUpClick(upImage, position, dataBean.getId());
            }
        } else if (action == 2) {
            // A down vote leaves `like_count` unchanged, redraws it in t_19_1, disables the up
            // button and passes the down image to `onDownClick`.
            dataBean.setUser_action(BusConstants.ACTION_OPERATE_DOWN);

            upLayout.setClickable(false);
            operateCountView.setText(StringUtils.formatNumber(dataBean.getLike_count()));
            ThemeUtil.setTextColor(R.attr.t_19_1, operateCountView);
            if (mItemClicklistener != null) {
                mItemClicklistener.onDownClick(downImage, position, dataBean.getId());
            }
        }
    }
}
