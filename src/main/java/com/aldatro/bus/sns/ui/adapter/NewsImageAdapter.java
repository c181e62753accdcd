/*
 * Binds a grid of news images from a list of URL beans, loading each into an ImageView through the
 * shared ImageLoader with the news image option and an empty-state loading listener. The item
 * count is fixed at 3, so getItem guards the index and positions beyond the list bind with an
 * empty URL. Image clicks go to an optional listener of the
 * DynamicListImageAdapter.ImageClickListener type, which receives the bean, the view and the
 * position.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.glide.wrapper.core.ImageLoader;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;

import java.util.List;

public class NewsImageAdapter extends RecyclerView.Adapter<NewsImageAdapter.ImageViewHolder> {

    private Context mContext;
    private List<DynamicListBean.DataBean.ImgUrlsBean> mDataList;
    /**
     * Read at click time, so a listener set after binding still receives clicks; it stays null
     * until setImageClickListener is called.
     */
    private DynamicListImageAdapter.ImageClickListener imageClickListener;

    public NewsImageAdapter(Context context, List<DynamicListBean.DataBean.ImgUrlsBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setImageClickListener(DynamicListImageAdapter.ImageClickListener imageClickListener){
        this.imageClickListener=imageClickListener;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news_list_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // Goes through getItem rather than the list directly because getItemCount always reports
        // 3; for example, with two URLs, position 2 yields null and the empty URL is loaded.
        final DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean=(DynamicListBean.DataBean.ImgUrlsBean)getItem(position);
        String url="";
        if (imgUrlsBean!=null){
            url=imgUrlsBean.getUrl();
        }
        // The view starts in CENTER while CENTER_CROP is attached to it under the
        // tag_image_scale_type key, for whatever reads that tag.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        holder.imageView.setTag(R.id.tag_image_scale_type, ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(mContext, url,
                holder.imageView, BusGlobalDefine.newsimageOption, BusGlobalDefine.getImageLoadingListenerForEmtpy());

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener!=null){
                    imageClickListener.itemClick(imgUrlsBean,holder.imageView,position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public Object getItem(int position) {
        // Negative or out-of-range positions return null instead of throwing; mDataList itself
        // must be non-null.
        return (position >= 0 && position < mDataList.size()) ? mDataList.get(position) : null;
    }

}
