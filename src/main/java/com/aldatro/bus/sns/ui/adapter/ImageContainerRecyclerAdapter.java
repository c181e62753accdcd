/*
 * Shows the chosen local images as thumbnails in a RecyclerView, where an entry equal to MORE_SIGN
 * is drawn from a fixed drawable as an add tile instead of being read as a file path. setmBean
 * swaps the list and redraws every row. Each bind decodes a bitmap on the calling thread and wires
 * tap and delete handlers to the ImageItemClickListener given at construction. Positions passed to
 * the listener are list positions, with the add tile counted.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.utils.BitmapUtils;
import com.aldatro.bus.sns.R;

import java.util.List;

/**
 * 图片列表adapter
 *
 */
public class ImageContainerRecyclerAdapter extends RecyclerView.Adapter<ImageContainerRecyclerAdapter.MyViewHolder> {

    public Context mContext;
    private List<String> mBean;
    private ImageItemClickListener mListener;

    /**
     * A list entry equal to this marker is shown as the add tile rather than loaded as a file.
     */
    public static String MORE_SIGN = "$";

    public void setmBean(List<String> mBean) {
        this.mBean = mBean;
        notifyDataSetChanged();
    }

    public ImageContainerRecyclerAdapter(Context mContext, ImageItemClickListener listener) {
        this.mContext = mContext;
        this.mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_choose_container, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // This read has no null check; getItemCount returns 0 for a null list, so bind is not
        // reached in that case.
        String path = mBean.get(position);

        // A failure while decoding or binding is caught and printed, so one bad file does not stop
        // other rows from binding.
        try {
            Bitmap bitmap;
            if (MORE_SIGN.equals(path)) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ksc_add_photos);
                holder.imgPhoto.setVisibility(View.VISIBLE);
                // The add tile hides its delete icon, so a gone icon cannot be tapped on that row.
                holder.iconDelete.setVisibility(View.GONE);
                holder.isGif.setVisibility(View.GONE);
            } else {
                // Requests a 120 by 120 thumbnail from the file path on every bind.
                bitmap = BitmapUtils.getImageThumbnail(path, 120, 120);
                holder.imgPhoto.setVisibility(View.VISIBLE);
                holder.iconDelete.setVisibility(View.VISIBLE);
                // The gif badge depends on the suffix alone, and endsWith is case-sensitive:
                // "a.gif" shows the badge while "a.GIF" does not.
                if (path.endsWith("gif")) {
                    holder.isGif.setVisibility(View.VISIBLE);
                } else {
                    holder.isGif.setVisibility(View.GONE);
                }
            }
            holder.imgPhoto.setImageBitmap(bitmap);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageItemClick(position);
                    }
                }
            });

            holder.iconDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Passes the holder together with the position captured at this bind.
                        mListener.onImageDeleteClick(holder, position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getCurrImageCount() {
        // Counts real images by leaving out one marker entry; for example, [a, b, $] gives 2 and
        // [a, b] also gives 2.
        return mBean.indexOf(MORE_SIGN) < 0 ? mBean.size() : mBean.size() - 1;
    }

    @Override
    public int getItemCount() {
        return mBean == null ? 0 : mBean.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout itemLayout;
        public final ImageView imgPhoto;
        public final ImageView iconDelete;
        public final TextView isGif;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            imgPhoto = (ImageView) itemView.findViewById(R.id.img_photo);
            iconDelete = (ImageView) itemView.findViewById(R.id.icon_delete);
            isGif = (TextView) itemView.findViewById(R.id.isGif);
        }
    }

    /**
     * Item taps come from every row, the add tile included; delete taps come only from image rows,
     * because the add tile hides its delete icon.
     */
    public interface ImageItemClickListener {
        void onImageItemClick(int position);
        void onImageDeleteClick(MyViewHolder holder, int position);
    }
}
