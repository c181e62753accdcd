/*
 * Header of one feed item: it shows the author's avatar and name, a status label for unpublished
 * posts, a close button in one list style and the publish time in another. `setListStyle` and
 * `setUserClickEnable` configure it and should be called before `bindData`, which reads the style
 * once, while the user-click flag is checked at click time. The status label doubles as a retry
 * button that asks `VideoUploadHelper` to upload the post again. Clicks are reported to
 * `DynamicListClickListener` with the position passed to `bindData`.
 */
package com.aldatro.bus.sns.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.bus.base.BusConstants;
import com.evvenix.GlobalDefine;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.upload.VideoUploadHelper;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.listener.DynamicListClickListener;

/**
 * 文件描述：动态列表头部view
 */
public class DynamicListHeaderView extends RelativeLayout {
    private DynamicListClickListener mItemClicklistener;
    private Context mContext;
    private CircleImageView avaterView;
    private TextView nameView;
    public TextView publishTimeView;
    private ImageView closeView;
    public View albumLayout;
    public ImageView albumCoverView;
    public TextView albumTitleView;
    private View userLayout;

    private int mListStyle = 0;
    private boolean mUserClickEnable = true;

    public DynamicListHeaderView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and sets `mContext`.
     */
    public DynamicListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_dynamic_list_header, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        userLayout = findViewById(R.id.user_info_layout);
        avaterView = (CircleImageView) findViewById(R.id.user_avatar);
        nameView = (TextView) findViewById(R.id.user_name);
        closeView = (ImageView) findViewById(R.id.close);
        publishTimeView = (TextView) findViewById(R.id.publish_time);

        albumLayout = findViewById(R.id.album_info_layout);
        albumCoverView = (ImageView) findViewById(R.id.album_cover);
        albumTitleView = (TextView) findViewById(R.id.album_title);
        // Assigns the status label field, which is declared further down the class.
        videoStatusTextView = (TextView) findViewById(R.id.my_dynamic_states);

    }

    /**
     * Compared with `LIST_TYPE_HOME_OTHER` and `LIST_TYPE_HOME_FOCUS` in `bindData`.
     */
    public void setListStyle(int listStyle) {
        mListStyle = listStyle;
    }

    public void setItemClicklistener(DynamicListClickListener itemClicklistener) {
        mItemClicklistener = itemClicklistener;
    }

    public void setUserClickEnable(boolean userClickEnable) {
        mUserClickEnable = userClickEnable;
    }


    private TextView videoStatusTextView;


    public void bindData(final DynamicListBean.DataBean dataBean, final int clickPosition) {

        if (dataBean != null) {
            Log.d("aaaaa", dataBean.getStatus() + "      " + dataBean.getContent());
            // A status of "1" or null hides the label. Otherwise its color and drawables are reset
            // on every bind, so values from a recycled row do not remain. The label reads rejected
            // for "3" (in t_19_2), retry for "5", and processing for any other value.
            if ("1".equals(dataBean.getStatus()) || dataBean.getStatus() == null) {
                videoStatusTextView.setVisibility(View.GONE);
            } else {
                videoStatusTextView.setTextColor(getResources().getColor(R.color.t_7));
                videoStatusTextView.setCompoundDrawables(null, null, null, null);
                videoStatusTextView.setVisibility(View.VISIBLE);
                if ("3".equals(dataBean.getStatus())) {
                    videoStatusTextView.setText("审核未通过");
                    videoStatusTextView.setTextColor(getResources().getColor(R.color.t_19_2));
                } else if ("5".equals(dataBean.getStatus())) {
                    videoStatusTextView.setText("重试");
                } else {
                    videoStatusTextView.setText("处理中");
                }
            }
            // The listener is always set but acts only when the label reads retry. If `reUpload`
            // succeeds for this post id, the label switches to processing; if there is no upload
            // instance or the call fails, a toast says the video is no longer valid.
            videoStatusTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoStatusTextView.getText().equals("重试")) {
                        if (VideoUploadHelper.getInstance().getVideoUpload() != null &&
                                VideoUploadHelper.getInstance().getVideoUpload().reUpload(dataBean.getId())) {
                            videoStatusTextView.setText("处理中");
                            videoStatusTextView.setCompoundDrawables(null, null, null, null);
                            videoStatusTextView.setTextColor(getResources().getColor(R.color.t_7));
                        } else {
                            ToastUtil.showToast(mContext, "当前视频已经失效");
                        }
                    }
                }
            });
            ImageLoader.getInstance().displayImage(mContext, dataBean.getAvatar(), avaterView, GlobalDefine.avatarImageOption);
            nameView.setText(dataBean.getAuthor());

            // The close button is shown and wired only in `LIST_TYPE_HOME_OTHER`; other styles
            // leave its visibility unchanged here.
            if (mListStyle == BusConstants.LIST_TYPE_HOME_OTHER) {
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClicklistener != null) {
                            // Passes the close view and this header's parent, so the listener can
                            // act on the whole item.
                            mItemClicklistener.onCloseClick(clickPosition, dataBean, closeView, (View) getParent());
                        }
                    }
                });
            }

            // In the focus style the publish time is shown, converted from `create_time` by
            // `DateUtils.busConvertTime`; every other style hides it.
            if (mListStyle == BusConstants.LIST_TYPE_HOME_FOCUS) {
                bindAlbumUpdateInfo(dataBean, clickPosition);

                publishTimeView.setVisibility(VISIBLE);
                publishTimeView.setText(DateUtils.busConvertTime(dataBean.getCreate_time()));
            } else {
                publishTimeView.setVisibility(GONE);
            }

            userLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at click time, so changing it after binding still takes
                    // effect.
                    if (mUserClickEnable && mItemClicklistener != null) {
                        mItemClicklistener.onUserClick(clickPosition, dataBean);
                    }
                }
            });
        }
    }

    private void bindAlbumUpdateInfo(final DynamicListBean.DataBean dataBean, final int clickPos) {
    }
}
