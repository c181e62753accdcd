/*
 * A pager adapter that shows AdvertBean banners, one center-cropped ImageView per page, reusing
 * views handed back by RecyclingPagerAdapter. With infinite looping on, the count becomes
 * Integer.MAX_VALUE and positions wrap modulo the cached size. Each bind loads the image through
 * ImageLoader, may report an advert impression, and attaches a click handler. That handler either
 * hands the bean to a BannerClickListener or routes on its redirect type to TopicHelper or
 * GuessHelper pages. The cached size is refreshed by setDataList and notifyDataSetChanged.
 */
package com.evvenix.support.lib.autoScrollViewpager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GuessHelper;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.AdvertBean;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.LogTool;
import com.evvenix_autoscrollviewpager_lib.R;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    /**
     * Report key passed to the show listener; it is set only together with that listener.
     */
    private String TAG;

    private Context context;
    private List<AdvertBean> mList;
    /**
     * Cached item count used by getActualPosition. setDataList and notifyDataSetChanged refresh
     * it, but setmList does not.
     */
    private int size;
    private boolean isInfiniteLoop;
    private AdvertClickListener mAdvertClickListener;
    private BannerClickListener mBannerClickListener;
    private String mGame;
    public static final String REDRECT_TYPE_ADVERT = "advert";
    /**
     * 广告展示上报
     */
    private AdvertItemShowListener advertItemShowListener;

    /**
     * Swaps the list without updating size or notifying the pager. Call notifyDataSetChanged
     * afterwards so looping positions wrap by the new length.
     */
    public void setmList(List<AdvertBean> mList) {
        this.mList = mList;
    }

    /**
     * imageList must be non-null because its size is read here. Looping starts off.
     */
    public ImagePagerAdapter(Context context, List<AdvertBean> imageList) {
        this.context = context;
        this.mList = imageList;
        this.size = imageList.size();
        isInfiniteLoop = false;
    }

    public void setDataList(List<AdvertBean> imageList) {
        this.mList = imageList;
        this.size = imageList.size();
        notifyDataSetChanged();
    }

    public int getSize() {
        return size;
    }

    public void setAdvertClickListener(AdvertClickListener advertClickListener) {
        mAdvertClickListener = advertClickListener;
    }

    public void setAdvertItemShowListener(AdvertItemShowListener advertItemShowListener, String TAG) {
        this.advertItemShowListener = advertItemShowListener;
        this.TAG = TAG;
    }
    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.mBannerClickListener = bannerClickListener;
    }

    public void setGame(String game) {
        mGame = game;
    }

    /**
     * 获取广告图的默认高度
     * @param adWidth
     */
    private int getHeight(int adWidth) {
        if(adWidth<=0){
            return 0;
        }
        return 2500;
    }

    /**
     * 获取广告图的默认宽度
     * @return
     */
    private int getWidth() {
        int width = 0;
        if (context instanceof Activity) {
            Activity ac = (Activity) context;
            DisplayMetrics dm = new DisplayMetrics();
            ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }
        return width;
    }

    /**
     * Looping reports Integer.MAX_VALUE pages so the pager can keep scrolling forward;
     * getActualPosition maps each one back to a real item.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : mList.size();
    }

    /**
     * Recomputes size before notifying, so the pager and getActualPosition use the same length.
     */
    @Override
    public void notifyDataSetChanged() {

        this.size = mList.size();
        super.notifyDataSetChanged();
    }

    /**
     * get really position
     *
     * @param position
     * @return
     */
    private int getActualPosition(int position) {
        return isInfiniteLoop ? position % size : position;
    }

    /**
     * The bean, the report check and the click handler use position % mList.size(), while the
     * image uses getActualPosition. These pick the same item as long as size matches mList.size().
     */
    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        // The holder is stored under R.id.tag_first on the ImageView itself, so a recycled view
        // brings its holder back.
        if (view == null) {
            holder = new ViewHolder();
            holder.imageView = new ImageView(context);
            holder.imageView
                    .setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = holder.imageView;
            view.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.tag_first);
        }
        try {
            // An impression is reported on every bind of an "advert" item while a show listener is
            // set, always with index 0. Any exception here, such as from an empty list, is
            // swallowed so the page still renders.
            if (REDRECT_TYPE_ADVERT.equals(mList.get(position % mList.size()).getRedirect_type()) && advertItemShowListener != null) {
                advertItemShowListener.reportItem(TAG, 0);
            }
        } catch (Exception e) {

        }
        try {
            // Clears the recycled view's previous picture before the asynchronous load starts.
            holder.imageView.setImageResource(R.drawable.img_placeholder_large);
            holder.imageView.setImageBitmap(null);

            ImageLoader.getInstance().displayImage(this.context,
                    mList.get(getActualPosition(position)).getImage_url(),
                    holder.imageView,
                    GlobalDefine.topicImageOption,
                    GlobalDefine.getImageLoadingListenerForEmtpy());

            if (mList != null && mList.size() > 0) {
                // The bean is fixed at bind time, so a click acts on the item this page showed
                // even if the list is replaced later.
                final AdvertBean bean=mList.get(position % mList.size());
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A BannerClickListener takes every click and bypasses both the analytics
                        // event and the built-in routing below.
                        if (mBannerClickListener != null) {
                            mBannerClickListener.onClick(getActualPosition(position), bean);
                        } else {
                            // The event label is one-based: the first banner logs "banner1".
                            MtaAgent.onItemEvent(context,
                                    "a_zybtj_recommend_banner",
                                    "banner" + (getActualPosition(position) + 1));
                            Bundle bundle = new Bundle();
                            String type = bean.getRedirect_type();
                            // Routing by redirect type: "0" does nothing, and "1" and "3" open
                            // topic or news detail with topic_id and an optional game. "2" opens
                            // the web page in redirect_data, and "5" opens the topic filter with
                            // subject_id. Unknown types do nothing, and every jump casts context
                            // to Activity.
                            if ("0".equals(type)) {
                                // 无跳转
                            } else if ("1".equals(type)) {
                                bundle.putString("topic_id", bean.getRedirect_data());
                                if (mGame != null) {
                                    bundle.putString("game", mGame);
                                }
                                AppEngine.getInstance().getTopicHelper()
                                        .gotoPage((Activity) context, TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL, bundle);
                            } else if ("2".equals(type)) {
                                bundle.putString("url", bean.getRedirect_data());
                                AppEngine.getInstance().getTopicHelper()
                                        .gotoExternalPage((Activity) context, TopicHelper.EXTERNAL_PAGE_WEBPLAY, bundle);
                            } else if ("3".equals(type)) {
                                bundle.putString("topic_id", bean.getRedirect_data());
                                if (mGame != null) {
                                    bundle.putString("game", mGame);
                                }
                                AppEngine.getInstance().getTopicHelper()
                                        .gotoPage((Activity) context, TopicHelper.INTERNAL_PAGE_NEWS_DETAIL, bundle);
                            } else if ("4".equals(type)) {
                                // Empty or "0" redirect_data opens the room list; any other value
                                // is sent as room_id to room detail.
                                if (TextUtils.isEmpty(bean.getRedirect_data()) || "0".equals(bean.getRedirect_data())) {
                                    // 不带ROOMID
                                    AppEngine.getInstance().getTopicHelper()
                                            .gotoExternalPage((Activity) context, TopicHelper.EXTERNAL_PAGE_ROOMS_LIST, new Bundle());
                                } else {
                                    Bundle livebundle = new Bundle();
                                    livebundle.putString("room_id", bean.getRedirect_data());
                                    AppEngine.getInstance().getTopicHelper()
                                            .gotoExternalPage((Activity) context, TopicHelper.EXTERNAL_PAGE_ROOM_DETAIL, livebundle);
                                }
                            } else if ("5".equals(type)) {
                                bundle.putString("subject_id", bean.getRedirect_data());
                                AppEngine.getInstance().getTopicHelper()
                                        .gotoPage((Activity) context, TopicHelper.INTERNAL_PAGE_TOPIC_FILTER, bundle);
                            } else if (REDRECT_TYPE_ADVERT.equals(type)) {
                                // Advert clicks go to AdvertClickListener with the unwrapped
                                // position. When none is set, only an error is logged.
                                if (mAdvertClickListener == null) {
                                    LogTool.e("Advert click listener is missing!");
                                } else {
                                    mAdvertClickListener.onClick(getActualPosition(position), bean);
                                }
                            } else if ("6".equals(type)) {
                                // Empty or "0" redirect_data opens the shop page; otherwise it is
                                // sent as define_id to goods detail. Types "7" to "9" open
                                // GuessHelper pages, and only "8" passes data, as match_id.
                                if (TextUtils.isEmpty(bean.getRedirect_data()) || "0".equals(bean.getRedirect_data())) {
                                    AppEngine.getInstance().getTopicHelper()
                                            .gotoExternalPage((Activity) context, TopicHelper.EXTERNAL_PAGE_DISCOVER_SHOP, new Bundle());
                                } else {
                                    Bundle detailBundle = new Bundle();
                                    detailBundle.putString("define_id", bean.getRedirect_data());
                                    AppEngine.getInstance().getTopicHelper()
                                            .gotoExternalPage((Activity) context, TopicHelper.EXTERNAL_PAGE_GOODSDETAIL, detailBundle);
                                }
                            } else if ("7".equals(type)) {
                                AppEngine.getInstance().getGuessHelper()
                                        .gotoExternalPage((Activity) context, GuessHelper.EXTERNAL_PAGE_MATCH_LIST, null);
                            } else if ("8".equals(type)) {
                                Bundle detailBundle = new Bundle();
                                detailBundle.putString("match_id", bean.getRedirect_data());
                                AppEngine.getInstance().getGuessHelper()
                                        .gotoExternalPage((Activity) context, GuessHelper.EXTERNAL_PAGE_MATCH_DETAIL, detailBundle);
                            } else if ("9".equals(type)) {
                                AppEngine.getInstance().getGuessHelper()
                                        .gotoExternalPage((Activity) context, GuessHelper.EXTERNAL_PAGE_GUESS_LIST, null);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // 忽略加载和设置点击时的异常
        }


        return view;
    }

    private class ViewHolder {

        ImageView imageView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop
     *            the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so it can be chained after the constructor; call it before the pager reads
        // getCount.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * Receives the unwrapped position and bean for "advert" redirects when no BannerClickListener
     * is set.
     */
    public interface AdvertClickListener {

        void onClick(int position, AdvertBean advertData);

    }

    /**
     * When set, receives every banner click with the unwrapped position instead of the built-in
     * routing.
     */
    public interface BannerClickListener {

        void onClick(int position, AdvertBean advertData);

    }
}
