/*
 * Binds one news entry into a RecyclerView row, choosing its look from list_display_type. 101
 * shows a cover image with author and comment count instead of the standard header, any other
 * value shows the header, and 102 adds a three-column image grid under the title. init sizes the
 * cover from the screen width and builds the news click listener with a share listener that
 * forwards share and delete results to the adapter. init must run before any bind, with an
 * Activity as context, and style, click flag and listeners come from setters read at bind or
 * callback time.
 */
package com.aldatro.bus.sns.factory.impl;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.factory.AdpaterViewHolderFactory;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.StringUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.dialog.ThirdLoginDialog;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.activity.SpacesItemDecoration;
import com.aldatro.bus.sns.ui.adapter.DynamicListAdapter;
import com.aldatro.bus.sns.ui.adapter.DynamicListImageAdapter;
import com.aldatro.bus.sns.ui.adapter.NewsImageAdapter;
import com.aldatro.bus.sns.ui.listener.DynamicListClickListener;
import com.aldatro.bus.sns.ui.listener.NewsListClickListener;
import com.aldatro.bus.sns.ui.view.DynamicListHeaderView;
import com.aldatro.bus.sns.ui.view.popupwindow.CopyHintPopupWindow;

import java.util.List;

/**
 * 新资讯
 */

public class NewsViewHolderImpl extends AdpaterViewHolderFactory {
    private Context mContext;
    private NewsListClickListener mItemClicklistener;
    protected ThirdLoginDialog mThirdLoginDialog;
    //是否用户单击事件有效
    private boolean mUserClickEnable = true;
    private int mListStyle = 0;
    private DynamicListAdapter.DynamicRefreshListener mRefreshlistener;
    private DynamicListAdapter.AdapterOperateListener mAdapterOperateListener;
    /**
     * Cover size in pixels, computed once in init from the screen width, so it does not follow
     * later size changes.
     */
    protected int mCoverWidth;
    protected int mCoverHeight;

    @Override
    public void init(Context context) {
        mContext = context;
        mThirdLoginDialog = new ThirdLoginDialog();
        // One third of the screen width less 12dp on each side, then a height of two thirds of
        // that width, both using integer division. For example, a 1080px screen at density 3 gives
        // 12dp = 36px, so (1080 - 72) / 3 = 336 wide and 672 / 3 = 224 high.
        mCoverWidth = (UiUtils.getScreenWidth((Activity) mContext) - UiUtils.dip2px(context, 12.0F) * 2) / 3;
        mCoverHeight = (mCoverWidth * 2) / 3;
        mItemClicklistener = new NewsListClickListener((Activity) mContext);
        mItemClicklistener.setShareListener(new DynamicListClickListener.IShareListener() {
            @Override
            public void onShareComplete(int clickPos, DynamicListBean.DataBean dataBean) {
                if (mAdapterOperateListener != null) {
                    mAdapterOperateListener.itemChanged(clickPos, dataBean);
                }
            }

            @Override
            public void onDelete(int clickPos, String dynamicId, boolean refreshDataList) {
                // The entry is dropped from the backing data only when asked, the id is non-empty
                // and a refresh listener is set. The row-removed notice is sent regardless.
                if (refreshDataList && !TextUtils.isEmpty(dynamicId) && mRefreshlistener != null) {
                    mRefreshlistener.removeDynamicFromList(dynamicId);
                }
                if (mAdapterOperateListener != null) {
                    mAdapterOperateListener.itemRemoved(clickPos);
                }
            }

            @Override
            public void onCollection(int clickPos) {
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, BaseBean baseBean,
                                 final int dataPos) {
        final DynamicListBean.DataBean dataBean = (DynamicListBean.DataBean) baseBean;
        final NewsViewHolder tViewHolder = (NewsViewHolder) viewHolder;
        // A null bean skips binding entirely, so a recycled row keeps whatever its previous item
        // showed.
        if (dataBean != null) {
            // 101: cover image with author and comment count
            if (dataBean.getList_display_type() == 101) {
                // The else branch reverses all three visibilities, which resets a recycled holder
                // that switches between the 101 layout and the header layout.
                tViewHolder.headerView.setVisibility(View.GONE);
                tViewHolder.userInfoLayout.setVisibility(View.VISIBLE);
                tViewHolder.coverView.setVisibility(View.VISIBLE);
                // The existing layout params are changed in place to the cover size computed in
                // init.
                ViewGroup.LayoutParams coverParams = tViewHolder.coverView.getLayoutParams();
                coverParams.width = mCoverWidth;
                coverParams.height = mCoverHeight;
                // CENTER is applied right away, while CENTER_CROP is kept on the view under the
                // tag_image_scale_type key.
                tViewHolder.coverView.setScaleType(ImageView.ScaleType.CENTER);
                tViewHolder.coverView.setTag(R.id.tag_image_scale_type, ImageView.ScaleType.CENTER_CROP);
                // Only the first image is used as the cover. A null or empty list leaves the URL
                // null, and it is still passed to the loader.
                String imageUrl = null;
                List<DynamicListBean.DataBean.ImgUrlsBean> urls = dataBean.getImg_urls();
                if (urls != null && urls.size() > 0) {
                    imageUrl = urls.get(0).getUrl();
                }
                ImageLoader.getInstance().displayImage(mContext, imageUrl, tViewHolder.coverView,
                        BusGlobalDefine.newsimageOption, BusGlobalDefine.getImageLoadingListenerForEmtpy());
                CharSequence authorName = dataBean.getAuthor();
                // A null author is shown as an empty string, so a recycled row does not keep the
                // previous name.
                tViewHolder.userNameView.setText(authorName != null ? authorName : "");
                // The post count is formatted, then a fixed label is appended to it.
                tViewHolder.commentCountView.setText(StringUtils.formatNumber(dataBean.getPost_count()) +
                        "评论");
                // The close button appears only in the LIST_TYPE_HOME_OTHER style. Its handler
                // receives both the button and the whole row view along with the position and
                // bean.
                if (mListStyle == BusConstants.LIST_TYPE_HOME_OTHER) {
                    tViewHolder.closeView.setVisibility(View.VISIBLE);
                    tViewHolder.closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mItemClicklistener != null) {
                                mItemClicklistener.onCloseClick(dataPos, dataBean, tViewHolder.closeView,
                                        tViewHolder.itemView);
                            }
                        }
                    });
                } else {
                    tViewHolder.closeView.setVisibility(View.GONE);
                }
            } else {
                tViewHolder.headerView.setVisibility(View.VISIBLE);
                tViewHolder.userInfoLayout.setVisibility(View.GONE);
                tViewHolder.coverView.setVisibility(View.GONE);
                // Header settings are pushed on every bind so that recycled holders reflect the
                // current style, click flag and listener.
                tViewHolder.headerView.setListStyle(mListStyle);
                tViewHolder.headerView.setUserClickEnable(mUserClickEnable);
                tViewHolder.headerView.setItemClicklistener(mItemClicklistener);
                tViewHolder.headerView.bindData(dataBean, dataPos);
            }

            // An empty or null title hides the title view, and the long-press copy handler set
            // later does nothing in that case.
            if (!TextUtils.isEmpty(dataBean.getTitle())) {
                tViewHolder.titleView.setVisibility(View.VISIBLE);
                tViewHolder.titleView.setText(dataBean.getTitle());
            } else {
                tViewHolder.titleView.setVisibility(View.GONE);
            }

            // 102: three-image grid
            if (dataBean.getList_display_type() == 102) {
                tViewHolder.imageRecyclerView.setVisibility(View.VISIBLE);
                // A new image adapter and grid manager are created on every bind of a 102 row, so
                // no image state carries over from the holder's previous item.
                NewsImageAdapter imageAdapter = new NewsImageAdapter(mContext,
                        dataBean.getImg_urls());
                imageAdapter.setImageClickListener(new DynamicListImageAdapter.ImageClickListener() {

                    @Override
                    public void itemClick(DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean, View view,
                                          int imagePos) {
                        // A click that supplies no image bean opens the item. Otherwise the image
                        // click receives the grid, the tapped view, the image index and the row
                        // position.
                        if (imgUrlsBean == null) {
                            mItemClicklistener.onItemClick(dataPos, dataBean);
                        } else {
                            mItemClicklistener.onImageClick(dataBean, tViewHolder.imageRecyclerView, view,
                                    imagePos, dataPos);
                        }
                    }
                });
                tViewHolder.imageRecyclerView.setAdapter(imageAdapter);
                tViewHolder.imageRecyclerView.setLayoutManager(new WrapGridLayoutManager(mContext, 3));
            } else {
                tViewHolder.imageRecyclerView.setVisibility(View.GONE);
            }

            setListener(dataPos, dataBean, tViewHolder);
        }
    }

    @Override
    public void setDynamicListStyle(int style) {
        mListStyle = style;
    }

    /**
     * Unlike the dynamic list, these clicks open the item without checking its status. Both the
     * row and the title lead to onItemClick.
     */
    public void setListener(final int dataPos, final DynamicListBean.DataBean dataBean, final
    NewsViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClicklistener != null) {
                    mItemClicklistener.onItemClick(dataPos, dataBean);
                }
            }
        });
        viewHolder.titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(viewHolder.titleView.getText())) {
                    CopyHintPopupWindow copyHintPopupWindow = new CopyHintPopupWindow(mContext);
                    copyHintPopupWindow.show(viewHolder.titleView, viewHolder.titleView.getText().toString());
                }
                // Returning true consumes the long press even when the title is empty, so the
                // title's click handler does not also fire.
                return true;
            }
        });
        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClicklistener != null) {
                    mItemClicklistener.onItemClick(dataPos, dataBean);
                }
            }
        });
    }

    public void setmRefreshlistener(DynamicListAdapter.DynamicRefreshListener listener) {
        mRefreshlistener = listener;
    }

    public void setUserClickEnable(boolean enable) {
        mUserClickEnable = enable;
    }

    public void setAdapterOperateListener(DynamicListAdapter.AdapterOperateListener adapterOperateListener) {
        mAdapterOperateListener = adapterOperateListener;
    }

    /**
     * Finds the row's child views once per holder, so binding does no lookups.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        public DynamicListHeaderView headerView;
        public TextView titleView;
        public View userInfoLayout;
        public TextView userNameView;
        public TextView commentCountView;
        public View closeView;
        public ImageView coverView;
        public View godCommentLayout;
        public RecyclerView imageRecyclerView;
        public TextView godCommentUserView;
        public TextView godCommentCountView;
        public TextView godCommentContentView;

        public NewsViewHolder(View view) {
            super(view);
            headerView = (DynamicListHeaderView) view.findViewById(R.id.headerview);
            titleView = (TextView) view.findViewById(R.id.news_title);
            userInfoLayout = view.findViewById(R.id.news_user_layout);
            userNameView = (TextView) view.findViewById(R.id.user_name);
            commentCountView = (TextView) view.findViewById(R.id.comment_count);
            closeView = view.findViewById(R.id.close_button);
            coverView = (ImageView) view.findViewById(R.id.news_cover);
            imageRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            // The 2dp spacing is added once, when the holder is created. Adding it during binding
            // would stack another decoration on each rebind.
            imageRecyclerView.addItemDecoration(new SpacesItemDecoration(UiUtils.dip2px(view.getContext(), 2.0F)));
            godCommentLayout = view.findViewById(R.id.god_comment_layout);
            godCommentUserView = (TextView) view.findViewById(R.id.god_comment_user);
            godCommentCountView = (TextView) view.findViewById(R.id.god_comment_count);
            godCommentContentView = (TextView) view.findViewById(R.id.god_comment_content);
        }
    }
}
