/*
 * Renders each AlbumTagListBean as a DrawableTextView showing the tag name, marked selected
 * according to getFlowSelectStatus. Taps are passed, with the bean, to a single optional
 * OnclickListener. The binder never changes selection itself, so the listener has to update the
 * bean and refresh the list for the selected look to change.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldatro.bus.base.ui.view.DrawableTextView;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumTagListBean;

import me.drakeet.multitype.ItemViewBinder;

public class AlbumTagAdapter extends ItemViewBinder<AlbumTagListBean, AlbumTagAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        private DrawableTextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_album_tag);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_album_tag, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final AlbumTagListBean item) {
        holder.textView.setText(item.getTag().getName());
        holder.textView.setSelected(item.getFlowSelectStatus());
        // The listener field is read when the tap happens, so setting a listener later also
        // applies to rows already bound; with no listener the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickListener != null) {
                    onclickListener.onClick(item);
                }
            }
        });
    }

    private OnclickListener onclickListener;

    public interface OnclickListener {
        void onClick(AlbumTagListBean albumTagBean);
    }

    public OnclickListener getOnclickListener() {
        return onclickListener;
    }

    public void setOnclickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }
}
