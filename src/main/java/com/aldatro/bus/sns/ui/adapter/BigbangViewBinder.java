/*
 * Shows each Bigbang word as a selectable TextView. A tap flips the bean's select flag, updates
 * the view's selected state, and reports the holder's position and the new state to an optional
 * StringSelecteListener. The flag lives in the bean, so rebinding restores it.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.Bigbang;

import me.drakeet.multitype.ItemViewBinder;

public class BigbangViewBinder extends ItemViewBinder<Bigbang, BigbangViewBinder.ViewHolder> {


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = (itemView.findViewById(R.id.text_big_bang));
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_big_bang, parent, false);
        return new ViewHolder(root);
    }


    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final Bigbang bigbang) {
        holder.textView.setText(bigbang.getName());
        holder.textView.setSelected(bigbang.isSelect());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is changed first so the view and the listener both see the new value;
                // e.g. an unselected word becomes selected and the listener receives true.
                bigbang.setSelect(!bigbang.isSelect());
                holder.textView.setSelected(bigbang.isSelect());
                if (listener != null) {
                    // The position comes from getPosition(holder) at tap time, not from when the
                    // row was bound.
                    listener.onSelecteChanged(getPosition(holder), bigbang.isSelect());
                }
            }
        });

    }

    public StringSelecteListener getListener() {
        return listener;
    }

    public void setListener(StringSelecteListener listener) {
        this.listener = listener;
    }

    private StringSelecteListener listener;

    public interface StringSelecteListener {
        void onSelecteChanged(int postion, boolean isSelect);
    }

}
