/*
 * Lays out the images of one feed entry as a grid in a RecyclerView, sizing cells from a column
 * width that setColumnNumber derives from the screen width. getItemCount pads the image list to
 * whole rows and caps it at maxCount, and getItem returns null for padding positions, which are
 * bound as blank cells. A full bind sizes each cell and loads a still image through ImageLoader.
 * GIF entries go to the position-based displayGif, which plays them through the shared
 * GifVideoHelper when the entry is flagged to start. A bind with an ImgUrlsBean payload redoes
 * only the GIF part, and setColumnNumber must run with a positive count before a non-null list is
 * counted.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.GifPropertyBean;
import com.aldatro.bus.sns.tools.GifVideoHelper;

import java.util.List;

import jp.wasabeef.glide.transformations.CropTransformation;

public class DynamicListImageAdapter extends RecyclerView.Adapter<DynamicListImageAdapter.ImageViewHolder> {
    public static final int TYPE_SPECIAL_ITEM = 2;
    public static final int TYPE_NORMAL_ITEM = 1;
    /**
     * Zero until setColumnNumber gets a positive count; getItemCount takes the remainder by it, so
     * it must be set before a non-null list is counted.
     */
    private int mColumnNum = 0;
    /**
     * Cell width in pixels, shared by every sizing path below; setColumnNumber derives it.
     */
    private float mColumnWidth = 0;
    private List<DynamicListBean.DataBean.ImgUrlsBean> mDataList;
    private ImageClickListener imageClickListener;
    private GifVideoHelper mGifVideoHelper;
    private Context mContext;
    /**
     * A value of zero or less means no cap; a positive value limits getItemCount and allows the
     * special first cell.
     */
    private int maxCount = -1;
    private boolean mIsAdvert;
    /**
     * Pixel screen width cached by setColumnNumber; displayMultiImage uses it to size the wide
     * special cell.
     */
    private int screenWidth;

    public DynamicListImageAdapter(Context context, List<DynamicListBean.DataBean.ImgUrlsBean> list) {
        mContext = context;
        mDataList = list;
    }

    public void setColumnNumber(int columnNumber) {
        // A count of zero or less is ignored and leaves the earlier width and count in place.
        if (columnNumber > 0) {
            // mContext must be an Activity here because of the cast.
            screenWidth = UiUtils.getScreenWidth((Activity) mContext);
            mColumnNum = columnNumber;
            // Screen width minus a 12dp margin on each side and a 5dp gap between neighbouring
            // columns, split evenly; e.g. 1080px at density 3 with 3 columns gives (1080 - 72 -
            // 30) / 3 = 326px.
            mColumnWidth = (float) (screenWidth - UiUtils.dip2px(mContext, 12) * 2 - UiUtils.dip2px(mContext, 5) * (columnNumber - 1)) / (float) columnNumber;
        }
    }

    public void setMaxCount(int max) {
        maxCount = max;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setIsAdvert(boolean isAdvert) {
        mIsAdvert = isAdvert;
    }

    public void setGifVideoHelper(GifVideoHelper gifVideoHelper) {
        mGifVideoHelper = gifVideoHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be special, and only once the padded count has reached the cap;
        // since getItemCount never exceeds a positive maxCount, the >= test holds exactly when the
        // count equals it.
        if (position == 0 && maxCount > 0 && getItemCount() >= maxCount) {
            return TYPE_SPECIAL_ITEM;
        }
        return TYPE_NORMAL_ITEM;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_list_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise only the GIF state is redrawn, and
        // the cell size and click listener from the earlier full bind stay.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Every payload must be an ImgUrlsBean or null, because of this cast.
            DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean = (DynamicListBean.DataBean.ImgUrlsBean) payloads.get(0);
            if (imgUrlsBean != null) {
                displayGif(imgUrlsBean, holder, position);
            }
        }
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        // Every overlay starts hidden so a recycled holder shows none of its previous entry's
        // badges; the GIF paths turn on what they need.
        holder.gifIndicator.setVisibility(View.GONE);
        holder.largeImageButton.setVisibility(View.GONE);
        holder.largeImageButton2.setVisibility(View.GONE);
        holder.gifImageView.setVisibility(View.GONE);
        holder.imageCountLayout.setVisibility(View.GONE);
        // Padding cells get null here; their old image and click listener are cleared below.
        final DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean = (DynamicListBean.DataBean.ImgUrlsBean) getItem(position);
        if (imgUrlsBean != null) {
            // The view shows CENTER while loading; FIT_XY is stored under tag_image_scale_type for
            // code that reads that key.
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setTag(R.id.tag_image_scale_type, ImageView.ScaleType.FIT_XY);
            // The cast requires rootView's parent to be a RelativeLayout; the params object is
            // changed in place.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rootView.getLayoutParams();
            // Images no wider than a column keep their pixel size; wider ones shrink to the column
            // width with the aspect ratio kept, e.g. 600x400 in a 326px column gives height 400 *
            // 326 / 600 = 217.
            if (imgUrlsBean.getWidth() <= mColumnWidth) {
                layoutParams.width = imgUrlsBean.getWidth();
                layoutParams.height = imgUrlsBean.getHeight();
            } else {
                float ratio = (float) imgUrlsBean.getHeight() * mColumnWidth / (float) imgUrlsBean.getWidth();
                layoutParams.width = (int) mColumnWidth;
                layoutParams.height = (int) ratio;
            }

            if (!imgUrlsBean.isGif()) {
                ImageLoader.getInstance().displayImage(mContext, imgUrlsBean.getSource_url(), holder.imageView,
                        GlobalDefine.emptyOption, BusGlobalDefine.getImageLoadingListenerForEmtpy());
            } else {
                // GIF entries show their still frame and may start playback, in the position-based
                // displayGif.
                displayGif(imgUrlsBean, holder, position);
            }
            // The listener captures this bind's bean and position, so each new bind replaces it.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        imageClickListener.itemClick(imgUrlsBean, holder.imageView, position);
                    }
                }
            });
            // Only the image view takes clicks; the cell itself drops any listener left from an
            // earlier bind.
            holder.itemView.setOnClickListener(null);
        } else {
            // Glide.clear cancels a load still in flight, which could otherwise land on this
            // padding cell after the drawable is nulled.
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setOnClickListener(null);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself.
        return position;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A null list counts as zero items and skips the padding.
        if (mDataList != null) {
            size = mDataList.size();
            // pad the last row up to a full row
            if (size % mColumnNum != 0) {
                // With 4 images and 3 columns, 4 % 3 = 1, so 2 blank cells are added, giving 6.
                size += (mColumnNum - size % mColumnNum);
            }
        }
        // The cap applies after padding, e.g. 10 images in 3 columns pad to 12 and a maxCount of 9
        // cuts this to 9.
        if (maxCount > 0 && size > maxCount) {
            size = maxCount;
        }
        return size;
    }

    public Object getItem(int position) {
        // Positions past the real images, which are the padding cells, return null.
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    /**
     * Sizes one full-width cell from the image's height-to-width ratio and loads it with the
     * single-image options; advert cells are always 16:9 and stretched.
     */
    private void displaySingleImage(final DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean, final ImageViewHolder holder) {
        int width = imgUrlsBean.getWidth();
        int height = imgUrlsBean.getHeight();
        int itemHeight = (int) mColumnWidth;
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        boolean isReDraw = false;
        if (mIsAdvert) {
            itemHeight = (int) (mColumnWidth * 9f / 16f);
            scaleType = ImageView.ScaleType.FIT_XY;
        } else {
            // Missing or zero dimensions keep the square CENTER_CROP default.
            if (width <= 0 || height <= 0) {
            } else {
                float value = (float) height / (float) width;
                // E.g. a 1000x500 image gives 0.5, so a 326px column gets a cell 163px high.
                if (value >= 0.2 && value <= 2f) {
                    // 宽高比正常
                    itemHeight = (int) (mColumnWidth * value);
                    scaleType = ImageView.ScaleType.FIT_XY;
                    holder.largeImageButton.setVisibility(View.GONE);
                } else if (value > 2f) {// 长图
                    itemHeight = (int) mColumnWidth;
                    scaleType = ImageView.ScaleType.FIT_START;
                    if (!imgUrlsBean.isGif()) {
                    }
                    isReDraw = true;
                } else if (value < 0.2) {// 极扁的
                    itemHeight = (int) (mColumnWidth / 3f);
                    scaleType = ImageView.ScaleType.CENTER_CROP;
                    if (!imgUrlsBean.isGif()) {
                    }
                }
            }
        }
        // The cell always takes the full parent width; only the height follows the choice above.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
        holder.itemView.setLayoutParams(params);
        // GIF entries only get their GIF view's scale type here; nothing is loaded for them.
        if (!imgUrlsBean.isGif()) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setTag(R.id.tag_image_scale_type, scaleType);
            if (isReDraw) {
                ImageLoader.getInstance().displayImage(mContext, imgUrlsBean.getUrl(),
                        holder.imageView, BusGlobalDefine.singleimageOption, BusGlobalDefine.getImageLoadingListenerForEmtpy(), new CropTransformation(mContext,
                                (int) mColumnWidth, (int) mColumnWidth, CropTransformation.CropType.TOP));
            } else {
                ImageLoader.getInstance().displayImage(mContext, imgUrlsBean.getUrl(),
                        holder.imageView, BusGlobalDefine.singleimageOption, BusGlobalDefine.getImageLoadingListenerForEmtpy());
            }
        } else {
            holder.gifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Sizes one grid cell; a height-to-width ratio above 2 marks a long image and one above 1 a
     * vertical image.
     */
    private void displayMultiImage(final DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean, final ImageViewHolder holder, int position) {
        boolean isLongImage = false;
        boolean isVerticalImage = false;
        int width = imgUrlsBean.getWidth();
        int height = imgUrlsBean.getHeight();
        if (width > 0 && height > 0) {
            float value = (float) height / (float) width;
            if (value > 2f) {// 长图
                isLongImage = true;
            } else if (value > 1f) { // 竖图
                isVerticalImage = true;
            }
        }
        int itemWidth = (int) mColumnWidth;
        // Normal cells take the image's raw pixel height.
        int itemHeight = height;
        boolean isSpecialItem = getItemViewType(position) == TYPE_SPECIAL_ITEM;
        // The special first cell spans the screen minus both 12dp margins at a 3:2 shape, e.g.
        // 1080 - 72 = 1008 wide and 672 high, and shows the total number of images rather than the
        // capped cell count.
        if (isSpecialItem) {
            itemWidth = screenWidth - UiUtils.dip2px(mContext, 12) * 2;
            itemHeight = itemWidth * 2 / 3;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            holder.itemView.setLayoutParams(params);
            holder.imageCountLayout.setVisibility(View.VISIBLE);
            holder.imageCountView.setText(String.valueOf(mDataList != null ? mDataList.size() : 0));
        } else {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            holder.itemView.setLayoutParams(params);
        }
        if (!imgUrlsBean.isGif()) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setTag(R.id.tag_image_scale_type, ImageView.ScaleType.CENTER_CROP);
            // Long and vertical images are cropped from the top to the cell size; long ones also
            // show the second large-image badge.
            if (isLongImage || isVerticalImage) {
                if (isLongImage) {
                    holder.largeImageButton2.setVisibility(View.VISIBLE);
                }
                ImageLoader.getInstance().displayImage(mContext, imgUrlsBean.getUrl(),
                        holder.imageView, BusGlobalDefine.multiimageOption, BusGlobalDefine.getImageLoadingListenerForEmtpy(), new CropTransformation(mContext,
                                itemWidth, itemHeight, CropTransformation.CropType.TOP));
            } else {
                ImageLoader.getInstance().displayImage(mContext, imgUrlsBean.getUrl(),
                        holder.imageView, BusGlobalDefine.multiimageOption, BusGlobalDefine.getImageLoadingListenerForEmtpy());
            }
        } else {
            holder.gifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Plays the animation through Glide when the property bean reports the playing status;
     * otherwise it shows a still frame with a GIF badge.
     */
    private void displayGif(final DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean, final ImageViewHolder viewHolder, GifPropertyBean gifPropertyBean) {
        // status 3 means the gif is playing
        boolean showGif = gifPropertyBean != null && gifPropertyBean
                .getStatus() == BusConstants.GIF_STATUS_PLAYING;
        if (showGif) {// 显示gif
            viewHolder.gifImageView.setVisibility(View.VISIBLE);
            // The loaded flag is reset on gifImageView before the request, while a successful load
            // sets it on imageView.
            viewHolder.gifImageView.setTag(R.id.tag_image_loaded, false);
            // SOURCE disk caching keeps the original GIF bytes; a lone image uses the default
            // target, while a grid of several uses a target that plays one loop.
            Glide.with(mContext).load(imgUrlsBean.getSource_url())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false in both callbacks lets Glide go on to handle the
                            // error or set the resource itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            viewHolder.imageView.setTag(R.id.tag_image_loaded, true);
                            return false;
                        }
                    })
                    .into(getItemCount() == 1 ? new GlideDrawableImageViewTarget(viewHolder.gifImageView) : new GlideDrawableImageViewTarget(viewHolder.gifImageView, 1)
                    );
        } else {
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.imageView.setTag(R.id.tag_image_scale_type, ImageView.ScaleType.CENTER_CROP);
            viewHolder.gifImageView.setVisibility(View.GONE);
            // A lone image shows the GIF indicator; in a grid the GIF badge goes on
            // largeImageButton2 instead.
            if (getItemCount() == 1) {
                viewHolder.gifIndicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.largeImageButton2.setVisibility(View.VISIBLE);
                viewHolder.largeImageButton2.setImageResource(R.drawable.ksc_home_gif_xt);
            }
            ImageLoader.getInstance().displayImage(mContext, imgUrlsBean.getUrl(),
                    viewHolder.imageView, getItemCount() == 1 ? BusGlobalDefine.singleimageOption : BusGlobalDefine.multiimageOption, BusGlobalDefine.getImageLoadingListenerForEmtpy());
        }
    }

    /**
     * Puts the still frame under the GIF views first. When the entry is flagged to start and a
     * helper is set, it then plays the animation: an MP4 URL goes to the video layout, otherwise
     * the GIF source URL goes to the GIF image view.
     */
    private void displayGif(final DynamicListBean.DataBean.ImgUrlsBean item, final ImageViewHolder holder, int position) {
        if (item != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setTag(R.id.tag_image_scale_type, ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(mContext, item.getUrl(), holder.imageView, GlobalDefine.emptyOption, BusGlobalDefine.getImageLoadingListenerForEmtpy());
            if (item.isStart_play() && mGifVideoHelper != null) {
                String mp4Url = item.getMp4_url();
                // The MP4 URL takes priority over the GIF source.
                if (TextUtils.isEmpty(mp4Url)) {
                    String gifUrl = item.getSource_url();
                    // With neither URL the method returns before downLoadNextGif, so no next
                    // download is asked for.
                    if (TextUtils.isEmpty(gifUrl)) {
                        holder.gifImageView.setVisibility(View.GONE);
                        holder.gifVideoLayout.setVisibility(View.GONE);
                        return;
                    }
                    holder.gifImageView.setVisibility(View.VISIBLE);
                    holder.gifVideoLayout.setVisibility(View.GONE);
                    mGifVideoHelper.startGifImage(holder.gifImageView, gifUrl);
                } else {
                    holder.gifVideoLayout.setVisibility(View.VISIBLE);
                    holder.gifImageView.setVisibility(View.GONE);
                    mGifVideoHelper.startGifVideo(holder.gifVideoLayout, mp4Url, 4);
                }
                // After playback starts, the helper is asked to fetch the next GIF.
                mGifVideoHelper.downLoadNextGif();
            } else {
                // When not playing, both players are hidden and a badge is chosen by cell count,
                // as in the other overload.
                holder.gifImageView.setVisibility(View.GONE);
                holder.gifVideoLayout.setVisibility(View.GONE);
                if (getItemCount() == 1) {
                    holder.gifIndicator.setVisibility(View.VISIBLE);
                    holder.largeImageButton2.setVisibility(View.GONE);
                } else {
                    holder.gifIndicator.setVisibility(View.GONE);
                    holder.largeImageButton2.setVisibility(View.VISIBLE);
                    holder.largeImageButton2.setImageResource(R.drawable.ksc_home_gif_xt);
                }
            }
        }
    }

    /**
     * Receives the tapped bean, its image view and the position captured at bind time.
     */
    public interface ImageClickListener {
        void itemClick(DynamicListBean.DataBean.ImgUrlsBean bean, View view, int position);
    }

    /**
     * Holds the item layout's subviews, found once per inflated cell so binding does no lookups.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView imageView;
        public ImageView gifIndicator;
        public ImageView gifImageView;
        public FrameLayout gifVideoLayout;
        public View largeImageButton;
        public ImageView largeImageButton2;
        public View imageCountLayout;
        public TextView imageCountView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_view);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            gifIndicator = (ImageView) itemView.findViewById(R.id.gif_indicator);
            largeImageButton = itemView.findViewById(R.id.lagre_image_btn);
            largeImageButton2 = (ImageView) itemView.findViewById(R.id.large_image_btn2);
            gifImageView = (ImageView) itemView.findViewById(R.id.imageview_gif);
            gifVideoLayout = (FrameLayout) itemView.findViewById(R.id.gif_video_layout);
            imageCountLayout = itemView.findViewById(R.id.image_count_layout);
            imageCountView = (TextView) itemView.findViewById(R.id.image_count);
        }
    }
}
