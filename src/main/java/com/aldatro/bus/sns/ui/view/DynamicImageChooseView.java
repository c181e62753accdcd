/*
 * Shows the chosen images of a post as a 3-column grid, backed by the `urls` list of file paths.
 * While fewer than `mMaxPic` images are chosen, `urls` ends with one `MORE_SIGN` entry, which the
 * grid shows as the add tile. `updateImages` rebuilds the list from the caller's paths. A tap on
 * the add tile opens `PhotoChooseActivity` with request code 19999, or first a pop window when
 * video publishing is enabled. A delete tap plays an animation, then removes the path, restores
 * the add tile and hands the updated list to the toolbar listener.
 */
package com.aldatro.bus.sns.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.BitmapUtils;
import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.activity.PhotoChooseActivity;
import com.aldatro.bus.sns.ui.adapter.ImageContainerRecyclerAdapter;
import com.aldatro.bus.sns.ui.listener.IToolBarImageClickListener;
import com.aldatro.bus.sns.ui.view.popupwindow.SelectPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：组合动态的图片选择控件
 */

public class DynamicImageChooseView extends RelativeLayout implements ImageContainerRecyclerAdapter.ImageItemClickListener {
    /**
     * Set by `updateImages` and called after each deletion with the updated list; while it is
     * null, deletions are not reported.
     */
    private IToolBarImageClickListener iToolBarImageClickListener;
    /**
     * Chosen paths, plus at most one `MORE_SIGN` entry at the end when below `mMaxPic`. The same
     * list object goes to the adapter and, as "urls", to the chooser bundles.
     */
    private ArrayList<String> urls = new ArrayList<>();
    /**
     * Marker entry for the add tile; it is never counted as an image and is stripped from incoming
     * lists.
     */
    public static String MORE_SIGN = "$";
    private RecyclerView recyclerPhotos;
    private ImageContainerRecyclerAdapter adapter;
    private Animation delAnimation;
    /**
     * Upper bound on real images; when the count reaches it, the add tile is left out.
     */
    private int mMaxPic = PhotoChooseActivity.MAX_PIC_FEEDS;
    private Context mContext;
    /**
     * Anchor for the selection pop window; while it is null, `openSelectActivity` does nothing in
     * its pop-window branch.
     */
    private View archerView;

    public DynamicImageChooseView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public DynamicImageChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Must be called before the first tap on an empty grid for the photo/video pop window to
     * appear.
     */
    public void injectView(View view) {
        this.archerView = view;
    }

    /**
     * Builds the grid with `urls` = [MORE_SIGN], so a fresh view shows only the add tile.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_image_choose_container, this);
        recyclerPhotos = (RecyclerView) findViewById(R.id.recycler_photos);

        // This shared animation is used by `CustomArrayAdapter`'s delete buttons;
        // `onImageDeleteClick` loads its own instance per tap.
        delAnimation = AnimationUtils.loadAnimation(mContext, R.anim.image_del_animate);
        urls.add(MORE_SIGN);

        adapter = new ImageContainerRecyclerAdapter(mContext, this);
        recyclerPhotos.setHasFixedSize(true);
        recyclerPhotos.setAdapter(adapter);
        recyclerPhotos.setLayoutManager(new WrapGridLayoutManager(mContext, 3));
        adapter.setmBean(urls);
    }

    /**
     * 更新选择图片
     *
     * @param urlList
     */

    public void updateImages(List<String> urlList, IToolBarImageClickListener iToolBarImageClickListener) {
        this.iToolBarImageClickListener = iToolBarImageClickListener;
        // A null list leaves the current images as they are, though the listener is still
        // replaced.
        if (urlList != null) {
            // The list is cleared and refilled, skipping any `MORE_SIGN` entries so the caller's
            // list cannot produce a second add tile. Example: ["a","$","b"] with max 9 becomes
            // ["a","b","$"].
            urls.clear();

            for (String url : urlList) {
                if (!MORE_SIGN.equals(url)) {
                    urls.add(url);
                }
            }
            // The add tile is appended only below the limit. Example: 9 paths with max 9 gives no
            // "$", so the grid shows 9 images.
            if (getCurrImageCount() < mMaxPic) {
                urls.add(MORE_SIGN);
            }

            adapter.setmBean(urls);
        }
    }

    /**
     * 获取当前图片的数量
     */

    private int getCurrImageCount() {
        // Counts real images by leaving out the marker if present. Example: ["a","b","$"] gives 3
        // - 1 = 2, and ["a","b"] gives 2.
        return urls.indexOf(MORE_SIGN) < 0 ? urls.size() : urls.size() - 1;
    }

    // -----------------------选择图片---------------------------------------

    @Override
    public void onImageItemClick(int position) {
        // Acts only on the last position while below the limit, which is where the add tile sits.
        // A tap on a real image, or on the last image of a full grid, does nothing.
        if (position == (urls.size() - 1) && getCurrImageCount() < mMaxPic) {
            // A size of 1 or less means only the add tile is present. The first pick may then
            // offer video through the pop window; later picks go straight to the photo chooser.
            if (urls.size() <= 1) {
                openSelectActivity();
            } else {
                choosePhoto();
            }
        }
    }

    /**
     * Sends the full `urls`, including the marker, together with the limit. Request code 19999
     * routes the result to the host `Activity`'s `onActivityResult`, and the context must be an
     * `Activity` for the cast to work.
     */
    private void choosePhoto() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urls", urls);
        bundle.putInt("max_pic", mMaxPic);
        ActivityUtils.next((Activity) mContext, PhotoChooseActivity.class, bundle, 19999);
    }

    /**
     * 打开图片或视频的选择页面
     */

    public void openSelectActivity() {
        // A config value of exactly "0" disables video, so photos are chosen directly; any other
        // value, including null, goes through the pop window.
        if ("0".equals(UcmManagerProxy.getInstance().getConfig("g_publish_video"))) {
            choosePhoto();
        } else {
            if (archerView != null) {
                SelectPopWindow selectPopWindow = new SelectPopWindow(getContext());
                selectPopWindow.setOnGoPhotoListenner(new SelectPopWindow.OnGoPhotoListenner() {
                    @Override
                    public void onClick() {
                        // Builds the same bundle and request code as `choosePhoto`.
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("urls", urls);
                        bundle.putInt("max_pic", mMaxPic);
                        ActivityUtils.next((Activity) mContext, PhotoChooseActivity.class, bundle, 19999);
                    }
                });
                // The soft keyboard is hidden first so it does not cover the pop window.
                SmileyPickerUtility.hideSoftInput((Activity) getContext());
                selectPopWindow.show(archerView);
            }
        }
    }

    /**
     * 点击图片删除按钮
     *
     * @param viewHolder
     * @param position
     */

    @Override
    public void onImageDeleteClick(ImageContainerRecyclerAdapter.MyViewHolder viewHolder, final int position) {
        // Ignores the add tile, whose index always equals the image count.
        if (position < getCurrImageCount()) {
            final Animation delAnimation = AnimationUtils.loadAnimation(mContext, R.anim.image_del_animate);
            // Since `remove(Object)` drops the first equal entry, when a path appears twice only
            // its first copy is removed.
            final String delPath = urls.get(position);
            delAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // Removal waits for the animation to end and removes the path captured when
                // delete was tapped.
                @Override
                public void onAnimationEnd(Animation animation) {
                    // 删除图片
                    urls.remove(delPath);
                    adapter.setmBean(urls);

                    // Restores the add tile when the grid was full. Example: max 9 with 9 images
                    // and no "$"; after one delete, 8 paths remain and "$" is appended.
                    if (urls.indexOf(MORE_SIGN) < 0) {
                        urls.add(MORE_SIGN);
                    }

                    // The listener receives the live list, which may end with `MORE_SIGN`.
                    if (iToolBarImageClickListener != null) {
                        iToolBarImageClickListener.onDelImageCountClick(urls);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            viewHolder.imgPhoto.startAnimation(delAnimation);
            // The delete icon is hidden right away, so it cannot be tapped again while the
            // animation runs.
            viewHolder.iconDelete.setVisibility(GONE);
        }
    }

    /**
     * A list adapter for `item_toolbar_gallery` rows with the same add-tile and delete rules,
     * working on its own `mUrls`.
     */
    public class CustomArrayAdapter extends ArrayAdapter<String> {


        private ArrayList<String> mUrls;
        private LayoutInflater mInflater;

        public CustomArrayAdapter(Context context, ArrayList<String> urls) {
            super(context, R.layout.item_toolbar_gallery, urls);
            mUrls = urls;
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the list that `getCount` and `getView` read, then redraws.
         */
        public void setImageUrls(ArrayList<String> urls) {
            mUrls = urls;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Reuses the row's `Holder` when a recycled view is passed in, so the child lookups
            // happen once per row view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_toolbar_gallery, parent, false);
                holder = new Holder();
                holder.iv = (ImageView) convertView.findViewById(R.id.image_view);
                holder.delIv = (ImageView) convertView.findViewById(R.id.image_del);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            String path = mUrls.get(position);

            try {
                Bitmap bitmap = null;
                if (MORE_SIGN.equals(path)) {
                    // The full-grid check counts the enclosing view's `urls`, not `mUrls`. At the
                    // limit the add tile is fully hidden; otherwise it shows the add icon without
                    // a delete button.
                    if (getCurrImageCount() == mMaxPic) {
                        holder.iv.setVisibility(GONE);
                        holder.delIv.setVisibility(GONE);
                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ksc_add_photos);
                        holder.delIv.setVisibility(GONE);
                        holder.iv.setVisibility(VISIBLE);
                    }
                } else {
                    // Decodes a 160x230 thumbnail from the file path; real images show both the
                    // picture and the delete button.
                    bitmap = BitmapUtils.getImageThumbnail(path, 160, 230);
                    holder.iv.setVisibility(VISIBLE);
                    holder.delIv.setVisibility(VISIBLE);
                }

                // The bitmap is null for a hidden add tile, which clears any picture left from a
                // recycled row.
                holder.iv.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A final copy, so the click listener can reach this row's views.
            final Holder delHolder = holder;
            holder.delIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `position` is the one captured when this row was bound; the add tile's index
                    // is skipped.
                    if (position < getCurrImageCount()) {
                        // All rows share the one `delAnimation` field, so each tap replaces the
                        // listener set by the previous tap.
                        delAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // 删除图片
                                mUrls.remove(position);
                                notifyDataSetChanged();

                                if (mUrls.indexOf(MORE_SIGN) < 0) {
                                    mUrls.add(MORE_SIGN);
                                }

                                if (iToolBarImageClickListener != null) {
                                    iToolBarImageClickListener.onDelImageCountClick(mUrls);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        delHolder.iv.startAnimation(delAnimation);
                        delHolder.delIv.setVisibility(GONE);
                    }
                }
            });

            return convertView;
        }

        private class Holder {
            public ImageView iv;
            public ImageView delIv;
        }
    }
}
