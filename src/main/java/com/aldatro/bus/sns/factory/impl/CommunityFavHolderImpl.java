/*
 * Binds recommended-article rows that show only a cover image and a title. init needs an Activity
 * Context, because it casts the Context for the screen width and for the click listener.
 * onBindViewHolder picks a cover URL, loads it, and sets the title. setListener then sends each
 * row tap, with its position and bean, to CommunityListClickListener.
 */
package com.aldatro.bus.sns.factory.impl;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.factory.AdpaterViewHolderFactory;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.listener.CommunityListClickListener;

/**
 * 首页话题推荐文章ViewHolderFactory
 */
public class CommunityFavHolderImpl extends AdpaterViewHolderFactory {
    private Context mContext;
    protected int mCoverWidth;
    private CommunityListClickListener mItemClicklistener;

    @Override
    public void init(Context context) {
        this.mContext = context;
        // 44% of the screen width, truncated, e.g. a 720 px screen gives 316.8, stored as 316.
        this.mCoverWidth = (int) ((float) UiUtils.getScreenWidth((Activity) mContext) * 0.44);
        this.mItemClicklistener = new CommunityListClickListener((Activity) context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, BaseBean baseBean, final int dataPos) {
        final DynamicListBean.DataBean dataBean = (DynamicListBean.DataBean) baseBean;
        FavViewHolder holder = (FavViewHolder) viewHolder;
        if (dataBean != null) {
            // cover_image takes priority, and the first img_urls entry is used only when the cover
            // is null or empty; e.g. an empty cover with two image URLs loads the first of them.
            String url = dataBean.getCover_image();
            if (TextUtils.isEmpty(url) && dataBean.getImg_urls() != null && dataBean.getImg_urls().size() > 0) {
                url = dataBean.getImg_urls().get(0).getUrl();
            }

            // The loader is called even when url is still null or empty, since this binder never
            // hides the cover view.
            ImageLoader.getInstance().displayImage(mContext, url, holder.coverView,
                    BusGlobalDefine.newsimageOption, BusGlobalDefine
                            .getImageLoadingListenerForEmtpy());

            // An empty title clears titleView.
            if (!TextUtils.isEmpty(dataBean.getTitle())) {
                holder.titleView.setText(dataBean.getTitle());
            } else {
                holder.titleView.setText("");
            }
            setListener(dataPos, dataBean, holder);
        }
    }

    @Override
    public void setDynamicListStyle(int style) {

    }

    /**
     * Replaces the row's click listener on every bind, capturing this bind's position and bean.
     */
    public void setListener(final int dataPos, final DynamicListBean.DataBean dataBean, FavViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClicklistener != null) {
                    mItemClicklistener.onItemClick(dataPos, dataBean);
                }
            }
        });
    }

    /**
     * Holds the two child views, looked up by id once when the holder is created.
     */
    public static class FavViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView coverView;

        public FavViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.news_title);
            coverView = (ImageView) itemView.findViewById(R.id.news_cover);
        }
    }
}
