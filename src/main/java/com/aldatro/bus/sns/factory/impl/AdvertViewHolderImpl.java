/*
 * Binds advertisement rows of a RecyclerView from DynamicListBean.DataBean items. init must run
 * before any bind, because it stores the Context and builds the BusListAdvertHelper and the click
 * listener that wraps it. Each onBindViewHolder call fills the avatar, author, optional text and
 * optional media, reports the item through the helper, puts the advert tag or a fixed fallback
 * label in the time slot, and attaches user and item click handlers. getBusAdvertHelper returns
 * the helper created by init.
 */
package com.aldatro.bus.sns.factory.impl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.factory.AdpaterViewHolderFactory;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.tools.advert.BusListAdvertHelper;
import com.aldatro.bus.sns.ui.listener.AdvertListClickListener;
import com.aldatro.bus.sns.ui.view.DynamicMediaView;

public class AdvertViewHolderImpl extends AdpaterViewHolderFactory {
    private Context mContext;
    private AdvertListClickListener mAdvertClickListener;
    /**
     * Created once in init and shared by every listener this binder builds, so all reports and
     * clicks go through one helper.
     */
    BusListAdvertHelper mBusAdvertHelper;

    @Override
    public void init(Context context) {
        this.mContext = context;
        this.mBusAdvertHelper = new BusListAdvertHelper(context);
        this.mAdvertClickListener = new AdvertListClickListener(mBusAdvertHelper);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder tViewHolder, BaseBean baseBean, final int dataPos) {
        // A bean of another type throws ClassCastException here; a null bean passes the cast and
        // skips all binding, so the recycled holder keeps its previous content.
        final DynamicListBean.DataBean dataBean = (DynamicListBean.DataBean) baseBean;
        AdvertViewHolder viewHolder = (AdvertViewHolder) tViewHolder;
        if (dataBean != null) {
            ImageLoader.getInstance().displayImage(mContext, dataBean.getAvatar(), viewHolder.avaterView,
                    GlobalDefine.avatarImageOption);

            viewHolder.nameView.setText(dataBean.getAuthor());

            // Null or empty content hides the text view, so a recycled row never shows text left
            // over from an earlier item.
            if (!TextUtils.isEmpty(dataBean.getContent())) {
                viewHolder.contentTextView.setVisibility(View.VISIBLE);
                viewHolder.contentTextView.setText(dataBean.getContent());
            } else {
                viewHolder.contentTextView.setVisibility(View.GONE);
            }

            // 无图
            if (dataBean.isTextBean()) {
                viewHolder.mediaView.setVisibility(View.GONE);
            } else {
                //有图
                viewHolder.mediaView.setVisibility(View.VISIBLE);
                // Media clicks go to the listener field created in init, because the local
                // listener below is not yet declared at this point.
                viewHolder.mediaView.bindData(dataBean, dataPos);
                viewHolder.mediaView.setContentClickListener(mAdvertClickListener);
            }

            // This new local listener shadows the field for the user and item handlers, so each
            // bind creates one; both listeners wrap the same helper.
            final AdvertListClickListener mAdvertClickListener = new AdvertListClickListener(mBusAdvertHelper);
            // Runs on every bind, so a row that scrolls back into view is reported again.
            mBusAdvertHelper.reportItem(dataBean);
            viewHolder.publishTimeView.setVisibility(View.VISIBLE);
            // An empty or null advert tag falls back to the fixed label "广告".
            viewHolder.publishTimeView.setText(TextUtils.isEmpty(dataBean.getAdvertTag()) ? "广告" : dataBean.getAdvertTag());

            // The handlers capture dataPos and dataBean when bound, so they keep the values from
            // the last bind even if the list shifts afterwards.
            viewHolder.userLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mAdvertClickListener != null) {
                        mAdvertClickListener.onUserClick(dataPos, dataBean);
                    }
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdvertClickListener != null) {
                        mAdvertClickListener.onItemClick(dataPos, dataBean);
                    }
                }
            });
        }

    }


    /**
     * Does nothing; advert rows ignore the list style.
     */
    @Override
    public void setDynamicListStyle(int style) {

    }


    /**
     * Returns null if init has not run yet.
     */
    public BusListAdvertHelper getBusAdvertHelper(){
        return mBusAdvertHelper;
    }

    /**
     * Looks up each child view by id once, when the holder is created; the casts fail if the
     * layout uses other view classes for these ids.
     */
    public static class AdvertViewHolder extends RecyclerView.ViewHolder {
        public DynamicMediaView mediaView;
        public View userLayout;
        public CircleImageView avaterView;
        public TextView nameView;
        public TextView publishTimeView;
        public TextView contentTextView;

        public AdvertViewHolder(View itemView) {
            super(itemView);
            mediaView = (DynamicMediaView) itemView.findViewById(R.id.mediaview);
            userLayout = itemView.findViewById(R.id.user_info_layout);
            avaterView = (CircleImageView) itemView.findViewById(R.id.user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            publishTimeView = (TextView) itemView.findViewById(R.id.publish_time);
            contentTextView = (TextView) itemView.findViewById(R.id.content_text);
        }

    }
}
