/*
 * A paging adapter that shows a list of banner images as rounded, center-cropped image pages and
 * reports when each page is shown or clicked. The list and its cached size are set in the
 * constructor or through setDataList, and getCount and getActualPosition read them. In
 * infinite-loop mode, getCount reports a nearly unbounded page count and each pager position is
 * folded back onto the list by modulo. getView reuses recycled views through a holder stored in
 * the view's tag, loads the item's image, and notifies the BannerListener for both display and
 * click.
 */
package com.aldatro.bus.base.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.custom.widget.roundedimageview.RoundedImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.support.lib.autoScrollViewpager.RecyclingPagerAdapter;
import com.aldatro.bus.base.R;
import com.aldatro.bus.base.bean.BannerListBean;

import java.util.List;

public class BannerAdapter extends RecyclingPagerAdapter {

    public final static String REDRECT_TYPE_ADVERT = "advert";

    private List<BannerListBean.DataBean> mList;
    private Context context;
    /**
     * The cached list length used by getActualPosition; only the constructor, setDataList and
     * notifyDataSetChanged refresh it, so a list given through setmList is not counted until
     * notifyDataSetChanged runs.
     */
    private int size;
    /**
     * Off by default; when set, getCount returns Integer.MAX_VALUE and positions are reduced with
     * modulo size.
     */
    private boolean isInfiniteLoop;

    private BannerListener mBannerListener;
    private AdvertClickListener mAdvertClickListener;
    private String mGame;
    private String TAG;
    private AdvertItemShowListener advertItemShowListener;

    public void setmList(List<BannerListBean.DataBean> mList) {
        this.mList = mList;
    }

    public BannerAdapter(Context context, List<BannerListBean.DataBean> list) {
        super();
        this.context = context;
        this.mList = list;
        // The list must be non-null here, because its size is read at once.
        this.size = list.size();
        isInfiniteLoop = false;
    }

    public void setDataList(List<BannerListBean.DataBean> list) {
        this.mList = list;
        this.size = list.size();
        notifyDataSetChanged();
    }

    public int getSize() {
        return size;
    }

    public interface AdvertClickListener {
        void onClick(int position, BannerListBean.DataBean data);
    }

    public void setAdvertClickListener(AdvertClickListener advertClickListener) {
        this.mAdvertClickListener = advertClickListener;
    }

    public void setAdvertItemShowListener(AdvertItemShowListener advertItemShowListener, String tag) {
        this.advertItemShowListener = advertItemShowListener;
        this.TAG = tag;
    }

    public interface BannerListener {
        void onShow(int position, BannerListBean.DataBean data);

        void onClick(int position, BannerListBean.DataBean data);
    }

    public void setBannerListener(BannerListener listener) {
        this.mBannerListener = listener;
    }

    public void setGame(String game) {
        this.mGame = game;
    }

    private int getHeight(int width) {
        if (width <= 0) {
            return 0;
        }
        return 2500;
    }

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

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : mList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Recounts before the pager refreshes, so a list swapped in through setmList is sized
        // correctly for getActualPosition.
        size = mList.size();
        super.notifyDataSetChanged();
    }

    /**
     * get actual position when in infinite loop mode
     */
    private int getActualPosition(int position) {
        // Maps a pager position to a list index, for example position 7 with 3 items gives 7 % 3 =
        // 1; with a size of 0 in loop mode the modulo throws.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        // A new page view is the image view itself, and its holder is stored under a resource-id
        // tag so later binds of a recycled view can find it.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.imageView = new RoundedImageView(context);
            holder.imageView.setCornerRadius(10);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView = holder.imageView;
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }
        try {
            holder.imageView.setImageResource(R.drawable.img_placeholder_large);
            holder.imageView.setImageBitmap(null);
            // The image is loaded asynchronously into the reused view, so the earlier steps clear
            // whatever the view showed for its previous item.
            ImageLoader.getInstance().displayImage(context, (mList.get(getActualPosition(position))).getImage(), holder.imageView, GlobalDefine.topicImageOption, GlobalDefine.getImageLoadingListenerForEmtpy());
            if (mList != null && mList.size() > 0) {
                final BannerListBean.DataBean bean = mList.get(position % mList.size());
                if (mBannerListener != null) {
                    // onShow runs on every bind of a page, so the same item can be reported again
                    // each time its view is created or recycled.
                    mBannerListener.onShow(getActualPosition(position), bean);
                }
                // A fresh listener is attached on every bind, capturing this bind's bean, so a
                // recycled view never reports the item it showed before.
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mBannerListener != null) {
                            mBannerListener.onClick(getActualPosition(position), bean);

                        }
                    }
                });
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public BannerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private class ViewHolder {
        RoundedImageView imageView;
    }

}
