/*
 * Binds news rows with a separate video icon, a title, a pinned marker, a comment count, a
 * formatted publish time, and a cover image. init needs an Activity Context, because it casts the
 * Context for CommunityListClickListener. onBindViewHolder chooses the cover URL the same way for
 * each row: the first image for image media, otherwise the cover image field. Unlike the article
 * binder, it always loads the cover and leaves its width unchanged. setListener sends row taps,
 * with position and bean, to the click listener.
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
import com.evvenix.custom.widget.roundedimageview.RoundedImageView;
import com.evvenix.factory.AdpaterViewHolderFactory;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.StringUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.listener.CommunityListClickListener;

import java.util.List;

/**
 * 首页话题新闻ViewHolderFactory
 */
public class CommunityNewsHolderImpl extends AdpaterViewHolderFactory {
    private Context mContext;
    private CommunityListClickListener mItemClicklistener;

    @Override
    public void init(Context context) {
        this.mContext = context;
        this.mItemClicklistener = new CommunityListClickListener((Activity) context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, BaseBean baseBean, final int dataPos) {
        final DynamicListBean.DataBean dataBean = (DynamicListBean.DataBean) baseBean;
        NewsViewHolder holder = (NewsViewHolder) viewHolder;
        if (dataBean != null) {
            // Video rows show a separate icon view instead of an inline span; every other row
            // hides it, so recycled rows reset correctly.
            holder.videoIconView.setVisibility(dataBean.isVideoBean() ? View.VISIBLE : View.GONE);

            // A null or empty title falls back to the community_news_title_empty string resource.
            holder.titleView.setText(TextUtils.isEmpty(dataBean.getTitle()) ? mContext.getString(R.string
                    .community_news_title_empty) : dataBean.getTitle());
            // Only an is_top value of exactly 1 shows the pinned marker.
            holder.topView.setVisibility(dataBean.getIs_top() == 1 ? View.VISIBLE : View.GONE);
            // A count of zero hides the count and its dot; any other count shows both, with "评论"
            // appended to the formatted number.
            if (dataBean.getPost_count() == 0) {
                holder.commentCountView.setVisibility(View.GONE);
                holder.dotView.setVisibility(View.GONE);
            } else {
                holder.commentCountView.setVisibility(View.VISIBLE);
                holder.dotView.setVisibility(View.VISIBLE);
                holder.commentCountView.setText(StringUtils.formatNumber(dataBean.getPost_count()) + "评论");
            }
            holder.timeView.setText(DateUtils.busConvertTime(dataBean.getPublish_time()));

            // Resets the recycled cover to the placeholder background and CENTER_INSIDE before
            // loading; CENTER_CROP is only stored in the tag here.
            holder.coverView.setBackgroundResource(R.color.b_1);
            holder.coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.coverView.setTag(R.id.tag_image_scale_type, ImageView.ScaleType.CENTER_CROP);

            String url = null;
            // For image media the first img_urls entry is used, and an empty or null list leaves
            // url null; other media types use cover_image.
            if (BusConstants.MEDIA_TYPE_IMAGE == dataBean.getMedia_type()) {
                //多连图
                List<DynamicListBean.DataBean.ImgUrlsBean> imgUrlsBeen = dataBean.getImg_urls();
                if (imgUrlsBeen != null && imgUrlsBeen.size() > 0) {
                    url = imgUrlsBeen.get(0).getUrl();
                }

            } else {
                //单图或视频
                url = dataBean.getCover_image();
            }

            // Runs even when url is null, because this binder never hides the cover view.
            ImageLoader.getInstance().displayImage(mContext, url, holder.coverView,
                    BusGlobalDefine.newsimageOption, BusGlobalDefine
                            .getImageLoadingListenerForEmtpy());

            setListener(dataPos, dataBean, holder);
        }
    }

    @Override
    public void setDynamicListStyle(int style) {

    }

    /**
     * Replaces the row's click listener on every bind, capturing this bind's position and bean.
     */
    public void setListener(final int dataPos, final DynamicListBean.DataBean dataBean, NewsViewHolder viewHolder) {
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
     * Child views are looked up by id once, when the holder is created; the casts fail if the
     * layout uses other view classes.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        public ImageView videoIconView;
        public TextView titleView;
        public View topView;
        public TextView commentCountView;
        public View dotView;
        public TextView timeView;
        public RoundedImageView coverView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            videoIconView = (ImageView) itemView.findViewById(R.id.video_icon);
            titleView = (TextView) itemView.findViewById(R.id.news_title);
            topView = itemView.findViewById(R.id.top_icon);
            commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
            dotView = itemView.findViewById(R.id.dot_view);
            timeView = (TextView) itemView.findViewById(R.id.publish_time);
            coverView = (RoundedImageView) itemView.findViewById(R.id.news_cover);
        }
    }
}
