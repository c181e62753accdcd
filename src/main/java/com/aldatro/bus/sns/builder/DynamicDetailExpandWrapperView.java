/*
 * Builds the block shown below a post's detail: a row of tags, one advert card and a list of
 * recommended posts, all inflated once into a single content view. The Builder inflates the layout
 * and starts an advert request in its constructor. Both create() and updateDynamicData() set the
 * post and run initData(), which binds tags, then the advert, then recommendations. The advert is
 * not part of the post; it is whatever BusDetailAdvertHelper holds when binding runs, so a card
 * shows only if that data has already arrived. destory() passes teardown on to the helper.
 */
package com.aldatro.bus.sns.builder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.DynamicRecommendBean;
import com.aldatro.bus.sns.bean.DynamicTagListBean;
import com.aldatro.bus.sns.tools.advert.BusDetailAdvertHelper;
import com.aldatro.bus.sns.ui.activity.AlbumDetailActivity;
import com.aldatro.bus.sns.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.sns.ui.activity.TagDetailActivity;
import com.aldatro.bus.sns.ui.activity.UserCenterActivity;
import com.aldatro.bus.sns.ui.listener.AdvertListClickListener;
import com.aldatro.bus.sns.ui.view.DynamicMediaView;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 动态扩展布局
 */

public class DynamicDetailExpandWrapperView extends ItemWarpperView {
    public DynamicDetailExpandWrapperView(Context context) {
        super(context);
    }

    public DynamicDetailExpandWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用来实现动态详情下方的扩展视图  标签  广告  推荐
     */
    public static class Builder extends BaseBuilder {
        /**
         * Position reported to the advert click listener for both user and item clicks; nothing in
         * this class changes it.
         */
        private int mDataPos = 1000;
        private View mContentView;
        /**
         * The media, user row, name, text, avatar and time views below are filled only from advert
         * data in bindAdvertInfo, never from the post itself.
         */
        private DynamicMediaView mediaView;
        private TagFlowLayout mTagLayout;
        private LinearLayout mAdvertLayout;
        private LinearLayout mRecommendLayout;
        private View mRecommendTitle;
        private View userLayout;
        private TextView nameView;
        private TextView contentTextView;
        private CircleImageView avaterView;
        private TextView publishTimeView;

        private Context mContext;
        private BusDetailAdvertHelper mBusAdvertHelper;
        private AdvertListClickListener mAdvertClickListener;
        /**
         * Post whose tags and recommendations are shown; null until create() or
         * updateDynamicData() supplies one.
         */
        private DynamicListBean.DataBean mDynamicDetail;

        public Builder(Context context) {
            this.mContext = context;
            mBusAdvertHelper = new BusDetailAdvertHelper(context);
            mAdvertClickListener = new AdvertListClickListener(mBusAdvertHelper);
            // Views are inflated before any binding so the bind methods can run at any point after
            // construction. The advert request starts at once, but its result is read only when
            // initData() runs.
            initView(context);
            mBusAdvertHelper.requstAdvertData(true);
        }

        public void updateDynamicData(DynamicListBean.DataBean detailData) {
            // A null detail is ignored, so the previous post and its bound views stay as they are.
            if (detailData != null) {
                mDynamicDetail = detailData;
                initData();
            }
        }

        public View getContentView() {
            return mContentView;
        }

        @Override
        public void create() {
            // A bound bean of another type throws ClassCastException here; a null bean is allowed
            // and initData() then binds nothing.
            mDynamicDetail = (DynamicListBean.DataBean) mDataBean;
            this.initData();
        }

        @Override
        public void destory() {
            if (mBusAdvertHelper != null) {
                mBusAdvertHelper.onDestroy();
            }
        }

        private void initView(Context context) {
            // Inflated with no parent, so the XML root's layout params take effect only once the
            // caller adds this view to a container.
            View view = LayoutInflater.from(context).inflate(R.layout.view_dynamic_detail_expand, null);
            mContentView = view;
            mTagLayout = (TagFlowLayout) view.findViewById(R.id.tag_layout);
            mAdvertLayout=(LinearLayout)view.findViewById(R.id.advert_layout);
            mRecommendTitle = view.findViewById(R.id.recommend_title);
            mRecommendLayout = (LinearLayout) view.findViewById(R.id.recommend_layout);
            mediaView = (DynamicMediaView) view.findViewById(R.id.mediaview);
            userLayout = view.findViewById(R.id.user_info_layout);
            avaterView = (CircleImageView) view.findViewById(R.id.user_avatar);
            nameView = (TextView) view.findViewById(R.id.user_name);
            publishTimeView = (TextView) view.findViewById(R.id.publish_time);
            contentTextView = (TextView) view.findViewById(R.id.content_text);
        }

        private void initData() {
            if (mDynamicDetail != null) {
                bindTagInfo();
                bindAdvertInfo();
                bindRecommendInfo();
            }
        }

        private void bindTagInfo() {
            // With no tags the row is hidden and returns early, leaving any earlier adapter and
            // click listener attached but unseen.
            if (mDynamicDetail.getTag_list() == null || mDynamicDetail.getTag_list().size() == 0) {
                mTagLayout.setVisibility(View.GONE);
                return;
            }
            final List<DynamicTagListBean.DataBean> tagList = mDynamicDetail.getTag_list();
            mTagLayout.setAdapter(new TagAdapter<DynamicTagListBean.DataBean>(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, DynamicTagListBean.DataBean dataBean) {
                    // Inflated against mTagLayout with attachToRoot false, so each chip gets that
                    // parent's layout params while the flow layout itself decides where to add it.
                    View tagView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_detail_tag, mTagLayout, false);
                    TextView textView = (TextView) tagView.findViewById(R.id.textview);
                    textView.setText(dataBean.getName());
                    return tagView;
                }
            });
            mTagLayout.setVisibility(View.VISIBLE);
            mTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    MobclickAgent.onEvent(mContext, "xiangqing_recommend_tag_click");
                    // The click position indexes the same final list the adapter was built from,
                    // so chip and bean always match.
                    DynamicTagListBean.DataBean clickedBean = tagList.get(position);
                    // Type "1" opens the user centre by id, "2" opens album detail with an
                    // AlbumBean carrying only the id, and "3" opens tag detail with id, name and
                    // jump type. Any other type only records the analytics event. Returning true
                    // consumes the click in every case.
                    if ("1".equals(clickedBean.getType())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", clickedBean.getId());
                        // Casting mContext requires the Builder to be constructed with an
                        // Activity; any other Context throws ClassCastException on click.
                        ActivityUtils.next((Activity) mContext, UserCenterActivity.class, bundle);
                    } else if ("2".equals(clickedBean.getType())) {
                        Bundle bundle = new Bundle();
                        AlbumBean bean = new AlbumBean();
                        bean.setId(clickedBean.getId());
                        bundle.putSerializable("content_info", bean);
                        ActivityUtils.next((Activity) mContext, AlbumDetailActivity.class, bundle);
                    } else if ("3".equals(clickedBean.getType())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", clickedBean.getId());
                        bundle.putString("content_info", clickedBean.getName());
                        bundle.putString("content_type", clickedBean.getTag_jump_type());  //跳转到标签详情
                        ActivityUtils.next((Activity) mContext, TagDetailActivity.class, bundle);
                    }
                    return true;
                }
            });
        }

        private void bindAdvertInfo() {
            // Read at bind time, so an advert that arrives after this call is not shown until the
            // next create() or updateDynamicData().
            final DynamicListBean.DataBean advertData=mBusAdvertHelper.getAdvertData();
            if(advertData==null){
                mAdvertLayout.setVisibility(View.GONE);
            }else{
                mAdvertLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mContext, advertData.getAvatar(), avaterView, GlobalDefine.avatarImageOption);
                nameView.setText(advertData.getAuthor() != null ? advertData.getAuthor() : "");
                if (!TextUtils.isEmpty(advertData.getContent())) {
                    contentTextView.setVisibility(View.VISIBLE);
                    contentTextView.setText(advertData.getContent());
                } else {
                    contentTextView.setVisibility(View.GONE);
                }
                if (advertData.isTextBean()) {
                    mediaView.setVisibility(View.GONE);
                } else {
                    mediaView.setVisibility(View.VISIBLE);
                    mediaView.bindData(advertData, 10001);
                    mediaView.setContentClickListener(mAdvertClickListener);
                }
                // Runs each time this branch is taken, so rebinding the same advert reports it
                // again.
                mBusAdvertHelper.reportItem(advertData);
                publishTimeView.setVisibility(View.VISIBLE);
                // Falls back to the label "广告" when the advert carries no tag text.
                publishTimeView.setText(TextUtils.isEmpty(advertData.getAdvertTag()) ? "广告" : advertData.getAdvertTag());
                userLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAdvertClickListener != null) {
                            mAdvertClickListener.onUserClick(mDataPos, advertData);
                        }
                    }
                });
                // Whole-block click goes to the advert, but only where no child handles it; tag
                // chips and recommendation rows have their own listeners and take their own
                // clicks.
                mContentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAdvertClickListener != null) {
                            mAdvertClickListener.onItemClick(mDataPos, advertData);
                        }
                    }
                });
            }
        }

        private void bindRecommendInfo() {
            // Title and list are hidden together so an empty section leaves no heading behind.
            if (mDynamicDetail.getRecommend_list() == null || mDynamicDetail.getRecommend_list().size() == 0) {
                mRecommendTitle.setVisibility(View.GONE);
                mRecommendLayout.setVisibility(View.GONE);
                return;
            }
            mRecommendTitle.setVisibility(View.VISIBLE);
            // Old rows are cleared first, so rebinding replaces the list instead of adding to it.
            mRecommendLayout.removeAllViews();
            mRecommendLayout.setVisibility(View.VISIBLE);
            final List<DynamicRecommendBean> rmbList = mDynamicDetail.getRecommend_list();
            int size = rmbList.size();
            for (int i = 0; i < size; i++) {
                final DynamicRecommendBean recommendBean = rmbList.get(i);
                // Inflated without a parent, so the explicit MATCH_PARENT and WRAP_CONTENT params
                // passed to addView below set each row's size.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_detail_recommend, null);
                TextView textView = (TextView) view.findViewById(R.id.textview);
                textView.setText(recommendBean.getTitle() != null ? recommendBean.getTitle() : "");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "xiangqing_recommed_dynamic_click");
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", recommendBean.getId());
                        ActivityUtils.next((Activity) mContext, DynamicDetailActivity.class, bundle);
                    }
                });
                // Only the final row hides its divider; with 3 items, rows 0 and 1 keep theirs and
                // row 2 drops it.
                if (i == size - 1) {
                    view.findViewById(R.id.divider).setVisibility(View.GONE);
                }
                mRecommendLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
