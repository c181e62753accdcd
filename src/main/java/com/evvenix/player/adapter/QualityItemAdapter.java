/*
 * Shows the lines of one quality as tappable title cells and tracks which line is playing through
 * a flag stored on the WQVideoModel items themselves, not in the adapter. Each setter clears all
 * flags before marking one line. A tap on a non-playing line first notifies the listener and then
 * moves the mark. setPlayPos, setPlayPosByUrl and clearPlayPos let the owner move or drop the
 * mark, and only the first two redraw. Each cell's selected state mirrors its flag at bind time.
 */
package com.evvenix.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.bean.WQVideoModel;

import java.util.List;

public class QualityItemAdapter extends RecyclerView.Adapter<QualityItemAdapter.MyViewHolder> {
    private Context context;
    private List<WQVideoModel> mDatas;
    private OnItemClickListener onItemClickListener;
    private boolean mIsCurrentQuality;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public QualityItemAdapter(Context context, List<WQVideoModel> datas, boolean isCurrent, String url) {
        this.context = context;
        this.mDatas = datas;
        mIsCurrentQuality = isCurrent;
        // Only a current-quality adapter with lines sets a mark here. It clears all flags and then
        // marks the first line whose URL equals url; with URLs [a, b, c] and url b, index 1 is
        // marked. An empty url or no match leaves nothing playing.
        if (mDatas.size() > 0 && isCurrent) {
            clearPlayPos();
            int pos = -1;
            if (!TextUtils.isEmpty(url)) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (url.equals(mDatas.get(i).getUrl())) {
                        pos = i;
                        break;
                    }
                }
            }
            if (pos > -1) {
                mDatas.get(pos).setPlaying(true);
            }
        }
    }

    public List<WQVideoModel> getDatas () {
        return mDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                context).inflate(R.layout.video_layout_quality_line_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.qualityTitle.setText(mDatas.get(position).getTitle());
        holder.qualityTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the line already playing are ignored, so the listener never fires for
                // it.
                if (!mDatas.get(position).isPlaying()) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, position);
                    }
                    // Moved after the listener call, so the listener still sees the flag on the
                    // previously playing line.
                    setPlayPos(position);
                }
            }
        });

        if (mDatas.get(position).isPlaying()) {
            holder.qualityTitle.setSelected(true);
        } else {
            holder.qualityTitle.setSelected(false);
        }
    }

    /**
     * whichPos must be a valid index into the list, because it is used without a range check.
     */
    public void setPlayPos(int whichPos) {
        clearPlayPos();
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.get(whichPos).setPlaying(true);
        }
        notifyDataSetChanged();
    }

    public void setPlayPosByUrl(String url) {
        clearPlayPos();
        // Falls back to the first line when no line matches the url
        int pos = 0;
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                // url must be non-null because equals is called on it. With lines [a, b] and url
                // c, no match is found, pos stays 0, and line a is marked.
                if (url.equals(mDatas.get(i).getUrl())) {
                    pos = i;
                    break;
                }
            }
            mDatas.get(pos).setPlaying(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Only resets flags; it does not redraw, so callers notify afterwards.
     */
    public void clearPlayPos() {
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).setPlaying(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(MyViewHolder view, int whichLine);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView qualityTitle;

        public MyViewHolder(View view) {
            super(view);
            qualityTitle = (TextView) view.findViewById(R.id.quality_line_title);
        }
    }
}
