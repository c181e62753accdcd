/*
 * Binds article rows with a title that may carry an inline video icon, a pinned marker, a comment
 * count, a formatted publish time, and a cover image sized to 44% of the screen width. init must
 * run first and needs an Activity Context, because it casts the Context for the screen width and
 * for the click listener. init also loads the video drawable once so every bind can reuse it.
 * onBindViewHolder chooses the cover URL by media type and hides the cover when there is none, and
 * setListener sends row taps to CommunityListClickListener.
 */
package com.aldatro.bus.sns.factory.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.roundedimageview.RoundedImageView;
import com.evvenix.factory.AdpaterViewHolderFactory;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.StringUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.listener.CommunityListClickListener;

import java.util.List;

/**
 * 首页话题文章ViewHolderFactory
 */
public class CommunityArticleHolderImpl extends AdpaterViewHolderFactory {
    private Context mContext;
    protected int mCoverWidth;
    private CommunityListClickListener mItemClicklistener;
    private Drawable mVideoDrawable;

    @Override
    public void init(Context context) {
        this.mContext = context;
        // The product is computed in floating point and then truncated, so a 1080 px screen gives
        // 475.2, stored as 475.
        this.mCoverWidth = (int) ((float) UiUtils.getScreenWidth((Activity) mContext) * 0.44);

        mVideoDrawable = context.getResources().getDrawable(R.drawable.wljx_zx_video_ic);
        // ImageSpan sizes itself from the drawable's bounds, so without setting them to the
        // intrinsic size the icon would measure zero and not show.
        mVideoDrawable.setBounds(0, 0, mVideoDrawable.getIntrinsicWidth(), mVideoDrawable.getIntrinsicHeight());
        this.mItemClicklistener = new CommunityListClickListener((Activity) context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, BaseBean baseBean, final int dataPos) {
        final DynamicListBean.DataBean dataBean = (DynamicListBean.DataBean) baseBean;
        ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
        if (dataBean != null) {
            String title = "";
            // A null or empty title is replaced by the community_news_title_empty string resource.
            if (TextUtils.isEmpty(dataBean.getTitle())) {
                title = mContext.getString(R.string.community_news_title_empty);
            } else {
                title = dataBean.getTitle();
            }

            if (dataBean.isVideoBean()) {
                // The span covers only index 0, so the icon replaces the first of the three spaces
                // and the other two separate it from the title, e.g. "   Foo" renders as icon, two
                // spaces, "Foo".
                SpannableString spanText = new SpannableString("   " + title);
                spanText.setSpan(new ImageSpan(mVideoDrawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleView.setText(spanText);
            } else {
                holder.titleView.setText(title);
            }

            // Only an is_top value of exactly 1 shows the pinned marker; any other value hides it.
            holder.topView.setVisibility(dataBean.getIs_top() == 1 ? View.VISIBLE : View.GONE);
            // A count of zero hides both the count and its dot separator; any other count shows
            // both, with "评论" appended to the formatted number.
            if (dataBean.getPost_count() == 0) {
                holder.commentCountView.setVisibility(View.GONE);
                holder.dotView.setVisibility(View.GONE);
            } else {
                holder.commentCountView.setVisibility(View.VISIBLE);
                holder.dotView.setVisibility(View.VISIBLE);
                holder.commentCountView.setText(StringUtils.formatNumber(dataBean.getPost_count()) + "评论");
            }

            holder.timeView.setText(DateUtils.busConvertTime(dataBean.getPublish_time()));
            ViewGroup.LayoutParams setCoverParams = holder.coverView.getLayoutParams();
            // The width is changed on the existing params object, while the height keeps its
            // layout value.
            setCoverParams.width = this.mCoverWidth;

            // These resets run on every bind, so a recycled cover starts with the placeholder
            // background and CENTER_INSIDE; CENTER_CROP is only stored in the tag here and is not
            // applied.
            holder.coverView.setBackgroundResource(R.color.b_1);
            holder.coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.coverView.setTag(R.id.tag_image_scale_type, ImageView.ScaleType.CENTER_CROP);

            String url = null;
            // For image media the first img_urls entry is used, and a null or empty list leaves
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

            // Only a null url hides the cover; an empty string still shows the view and is passed
            // to the loader.
            if (url == null) {
                holder.coverView.setVisibility(View.GONE);
            } else {
                holder.coverView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mContext, url, holder.coverView,
                        BusGlobalDefine.newsimageOption, BusGlobalDefine.getImageLoadingListenerForEmtpy());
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
    public void setListener(final int dataPos, final DynamicListBean.DataBean dataBean, ArticleViewHolder viewHolder) {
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
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View topView;
        public TextView commentCountView;
        public View dotView;
        public TextView timeView;
        public RoundedImageView coverView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.news_title);
            topView = itemView.findViewById(R.id.top_icon);
            commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
            dotView = itemView.findViewById(R.id.dot_view);
            timeView = (TextView) itemView.findViewById(R.id.publish_time);
            coverView = (RoundedImageView) itemView.findViewById(R.id.news_cover);
        }
    }
}
