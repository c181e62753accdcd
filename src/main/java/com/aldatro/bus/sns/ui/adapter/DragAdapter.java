/*
 * Draws the subscribed-channel grid on top of OtherAdapter's rows, adding the selected highlight,
 * delete marks in edit mode and one hidden slot for the channel being dragged. DragGrid drives the
 * drag: a long press calls setHidePosition, each move calls exchange, and release passes -1.
 * exchange reorders the list given to the constructor in place, so its holder sees the new order.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.ChannelItem;

import java.util.List;

/**
 * 已订阅频道的适配器，支持编辑状态和拖动排序。
 * In edit mode non-fixed channels show a delete mark; the selected channel is highlighted. A
 * dragged item is hidden (setHidePosition) while DragGrid moves it with exchange().
 */
public class DragAdapter extends OtherAdapter {

    private boolean isEditing = false;
    /**
     * -1 means nothing is hidden, because no row has a negative position.
     */
    private int mHidePosition = -1;

    public DragAdapter(Context context, List<ChannelItem> channelList) {
        super(context, channelList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base view is inflated fresh on every call, so the INVISIBLE set below never carries
        // over to another position and needs no reset.
        View view = super.getView(position, convertView, parent);
        ChannelItem channel = getItem(position);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        View deleteView = view.findViewById(R.id.icon_delete);
        textView.setSelected(channel.getSelected() == 1);
        // Fixed channels never get a delete mark, even in edit mode.
        deleteView.setVisibility(isEditing && !channel.isFixed() ? View.VISIBLE : View.GONE);
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public void changeEditStatus() {
        isEditing = !isEditing;
        notifyDataSetChanged();
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setHidePosition(int position) {
        mHidePosition = position;
        notifyDataSetChanged();
    }

    /**
     * 拖动时交换位置：把dragPosition的频道移到dropPosition
     */
    public void exchange(int dragPosition, int dropPosition) {
        // Out-of-range or equal positions leave the list and the hidden slot unchanged.
        if (dragPosition == dropPosition || dragPosition < 0 || dropPosition < 0
                || dragPosition >= getCount() || dropPosition >= getCount()) {
            return;
        }
        // This is a move, not a swap: for [A,B,C,D], exchange(1,3) removes B and inserts it at 3,
        // giving [A,C,D,B].
        ChannelItem dragItem = mChannelList.remove(dragPosition);
        mChannelList.add(dropPosition, dragItem);
        // The hidden slot follows the dragged item, so it stays invisible at its new place.
        mHidePosition = dropPosition;
        notifyDataSetChanged();
    }
}
