package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.ChannelItem;

import java.util.List;

/**
 * 未订阅频道的适配器。
 * A channel that is being moved in is added hidden (setItemVisible(false)) as the last item; a
 * channel moved out is marked with setRemove and dropped by remove() when the animation ends.
 */
public class OtherAdapter extends BaseAdapter {

    protected final Context mContext;
    protected final List<ChannelItem> mChannelList;
    /** 最后一项是否显示：移入动画进行中时隐藏 */
    protected boolean isVisible = true;
    /** 要删除的位置，-1 表示没有 */
    protected int mRemovePosition = -1;

    public OtherAdapter(Context context, List<ChannelItem> channelList) {
        mContext = context;
        mChannelList = channelList;
    }

    @Override
    public int getCount() {
        return mChannelList == null ? 0 : mChannelList.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        if (mChannelList != null && position >= 0 && position < mChannelList.size()) {
            return mChannelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel_grid, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        ChannelItem channel = getItem(position);
        textView.setText(channel.getName());
        // The channel flying in (last) and the one flying out stay as empty slots meanwhile.
        if ((!isVisible && position == getCount() - 1) || position == mRemovePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public void addItem(ChannelItem channel) {
        mChannelList.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        mRemovePosition = position;
        notifyDataSetChanged();
    }

    public void remove() {
        if (mRemovePosition >= 0 && mRemovePosition < mChannelList.size()) {
            mChannelList.remove(mRemovePosition);
        }
        mRemovePosition = -1;
        notifyDataSetChanged();
    }

    public void setItemVisible(boolean visible) {
        isVisible = visible;
    }

    public List<ChannelItem> getChannnelLst() {
        return mChannelList;
    }
}
