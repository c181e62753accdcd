/*
 * Binds one dynamic-list entry into a RecyclerView row: init builds the Activity-bound click
 * listener and a share listener that forwards share and delete results to the adapter, and
 * onBindViewHolder fills the header, content text, media and bottom bar, then attaches click
 * handlers. The list style, user-click flag, refresh listener and adapter listener are set through
 * setters and read on every bind or callback, so a change reaches only rows bound afterwards. init
 * must run before any bind, because the context, click listener and login dialog used by binding
 * are created there, and the context must be an Activity.
 */
package com.aldatro.bus.sns.factory.impl;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.factory.AdpaterViewHolderFactory;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.dialog.ThirdLoginDialog;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.adapter.DynamicListAdapter;
import com.aldatro.bus.sns.ui.listener.DynamicListClickListener;
import com.aldatro.bus.sns.ui.view.DynamicListBottomView;
import com.aldatro.bus.sns.ui.view.DynamicListHeaderView;
import com.aldatro.bus.sns.ui.view.DynamicMediaView;
import com.aldatro.bus.sns.ui.view.popupwindow.CopyHintPopupWindow;
import com.zhy.view.flowlayout.TagFlowLayout;

public class DynamicViewHolderImpl extends AdpaterViewHolderFactory {
    private Context mContext;
    private DynamicListClickListener mItemClicklistener;
    /**
     * List style, 0 until setDynamicListStyle is called, and handed to each row's header on every
     * bind.
     */
    private int mListStyle = 0;
    protected ThirdLoginDialog mThirdLoginDialog;
    private DynamicListAdapter.DynamicRefreshListener mRefreshlistener;
    private boolean mUserClickEnable = true;
    private DynamicListAdapter.AdapterOperateListener mAdapterOperateListener;
    protected int mContentWidth;

    @Override
    public void init(Context context) {
        // The cast below throws ClassCastException if init receives a Context that is not an
        // Activity.
        mThirdLoginDialog = new ThirdLoginDialog();
        mContext = context;
        mItemClicklistener = new DynamicListClickListener((Activity) context);
        mItemClicklistener.setShareListener(new DynamicListClickListener.IShareListener() {
            @Override
            public void onShareComplete(int clickPos, DynamicListBean.DataBean dataBean) {
                // Stays null until setAdapterOperateListener is called, so a completed share then
                // updates no row.
                if (mAdapterOperateListener != null) {
                    mAdapterOperateListener.itemChanged(clickPos, dataBean);
                }
            }

            @Override
            public void onDelete(int clickPos, String dynamicId, boolean refreshDataList) {
                // The entry is dropped from the backing data only when the caller asks for it, the
                // id is non-empty and a refresh listener is set. The row-removed notice below is
                // sent in every case, after any data removal.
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, BaseBean baseBean, final int dataPos) {
        // A bean or holder of another type throws ClassCastException. A null bean skips all
        // binding, so a recycled row keeps the content of its previous item.
        final DynamicListBean.DataBean dataBean = (DynamicListBean.DataBean) baseBean;
        final DynamicViewHolder tViewHolder = (DynamicViewHolder) viewHolder;
        if (dataBean != null) {
            // The header settings are pushed again on every bind so that a recycled holder picks
            // up the current style, click flag and listener.
            tViewHolder.headerView.setListStyle(mListStyle);
            tViewHolder.headerView.setUserClickEnable(mUserClickEnable);
            tViewHolder.headerView.setItemClicklistener(mItemClicklistener);
            tViewHolder.headerView.bindData(dataBean, dataPos);
            if (!TextUtils.isEmpty(dataBean.getContent())) {
                tViewHolder.contentTextView.setVisibility(View.VISIBLE);
                tViewHolder.contentTextView.setText(dataBean.getContent());
                // The long-click listener is replaced on each bind, so the popup copies the
                // content of the bean bound now and not that of an earlier item.
                tViewHolder.contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        CopyHintPopupWindow copyHintPopupWindow = new CopyHintPopupWindow(mContext);
                        copyHintPopupWindow.show(v, dataBean.getContent());
                        return true;
                    }
                });
            } else {
                tViewHolder.contentTextView.setVisibility(View.GONE);
            }
            bindAlbumTag(tViewHolder, dataBean, dataPos);
            // Text-only beans hide the media area. Any other bean rebinds it and gives it the
            // shared click listener.
            if (dataBean.isTextBean()) {
                tViewHolder.mediaView.setVisibility(View.GONE);
            } else {
                tViewHolder.mediaView.setVisibility(View.VISIBLE);
                tViewHolder.mediaView.bindData(dataBean, dataPos);
                tViewHolder.mediaView.setContentClickListener(mItemClicklistener);
            }

            updateStatusInfo(tViewHolder, dataBean, dataPos);

            setListener(dataPos, dataBean, tViewHolder);
        }
    }

    private void bindAlbumTag(DynamicViewHolder holder, final DynamicListBean.DataBean dataBean, int clickPos) {
    }

    /**
     * Gives the bottom bar the shared click listener and login dialog, then binds it to the bean.
     * Because it is public, it can also be called on its own to rebind only the bottom bar.
     */
    public void updateStatusInfo(DynamicViewHolder tViewHolder, final DynamicListBean.DataBean dataBean, int clickPos) {
        tViewHolder.bottomView.setItemClicklistener(mItemClicklistener);
        tViewHolder.bottomView.setThirdLoginDialog(mThirdLoginDialog);
        tViewHolder.bottomView.bindData(dataBean, clickPos);
    }

    /**
     * Attaches three click targets. The row and the content text open the item, and the comment
     * layout opens the comments. Each one is gated on the item's status before the click listener
     * is reached.
     */
    public void setListener(final int dataPos, final DynamicListBean.DataBean dataBean, final DynamicViewHolder tViewHolder) {
        tViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dynamicStatus = dataBean.getStatus();
                // Only a null status or "1" lets the click through. For example, status "0" shows
                // the toast and returns, while status null goes on to onItemClick.
                if (!"1".equals(dynamicStatus) && null != dynamicStatus) {
                    ToastUtil.showToast(mContext, "动态处理中");
                    return;
                }
                if (mItemClicklistener != null) {
                    mItemClicklistener.onItemClick(dataPos, dataBean);
                }
            }
        });
        tViewHolder.contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dynamicStatus = dataBean.getStatus();
                if (!"1".equals(dynamicStatus) && null != dynamicStatus) {
                    ToastUtil.showToast(mContext, "动态处理中");
                    return;
                }
                if (mItemClicklistener != null) {
                    mItemClicklistener.onItemClick(dataPos, dataBean);
                }
            }
        });
        tViewHolder.godCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dynamicStatus = dataBean.getStatus();
                if (!"1".equals(dynamicStatus) && null != dynamicStatus) {
                    ToastUtil.showToast(mContext, "动态处理中");
                    return;
                }
                if (mItemClicklistener != null) {
                    mItemClicklistener.onCommentClick(dataPos, dataBean);
                }
            }
        });
        // The bottom bar wires its own buttons from the same bean and position.
        tViewHolder.bottomView.setListener(dataBean, dataPos);
    }

    @Override
    public void setDynamicListStyle(int style) {
        mListStyle = style;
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
     * Looks up every child view once per holder, so binding does no lookups. findViewById returns
     * null for an id missing from the row layout, and binding then fails with NullPointerException
     * on the first field it uses.
     */
    public static class DynamicViewHolder extends RecyclerView.ViewHolder {
        public DynamicListHeaderView headerView;
        public TextView contentTextView;
        public TagFlowLayout albumTagLayout;
        public DynamicListBottomView bottomView;
        public DynamicMediaView mediaView;
        public View godCommentLayout;
        public TextView godCommentUserView;
        public TextView godCommentCountView;
        public TextView godCommentContentView;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            headerView = (DynamicListHeaderView) itemView.findViewById(R.id.headerview);
            contentTextView = (TextView) itemView.findViewById(R.id.content_text);
            albumTagLayout = (TagFlowLayout) itemView.findViewById(R.id.album_tag_layout);
            mediaView = (DynamicMediaView) itemView.findViewById(R.id.mediaview);
            godCommentLayout = itemView.findViewById(R.id.god_comment_layout);
            godCommentUserView = (TextView) itemView.findViewById(R.id.god_comment_user);
            godCommentCountView = (TextView) itemView.findViewById(R.id.god_comment_count);
            godCommentContentView = (TextView) itemView.findViewById(R.id.god_comment_content);
            bottomView = (DynamicListBottomView) itemView.findViewById(R.id.bottomview);
        }
    }
}
