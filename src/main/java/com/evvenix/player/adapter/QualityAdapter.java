/*
 * Lists video qualities, each row showing its title over a four-column grid of that quality's
 * lines, served by a nested QualityItemAdapter. The nested adapters are cached by quality string
 * and reused on rebinding, so each keeps its playing marks. mCurrentQuality names the playing
 * quality and decides which row is highlighted. A line tap, or a call to updateCurrentPlayLine,
 * can move it: the old quality's marks are cleared, the new quality is saved through SettingUtils
 * and every row is redrawn. Taps are then passed to this adapter's listener.
 */
package com.evvenix.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.anzoplayer.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.VideoQualityModel;
import com.evvenix.utils.SettingUtils;

import java.util.HashMap;
import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.MyViewHolder> {
    private Context context;
    private List<VideoQualityModel> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private String mCurrentQuality;

    /**
     * Requires that the row for whichQuality has been bound once, so its line adapter is in the
     * cache. Moves that adapter's playing mark to the line for url. Only when the quality differs
     * from mCurrentQuality, clears the old quality's marks, records and saves it and redraws all
     * rows.
     */
    public void updateCurrentPlayLine(String url, String whichQuality) {
        // An empty or null quality leaves every mark and the current quality unchanged.
        if (!TextUtils.isEmpty(whichQuality)) {
            ((QualityItemAdapter)mAdatperCache.get(whichQuality)).clearPlayPos();
            ((QualityItemAdapter)mAdatperCache.get(whichQuality)).setPlayPosByUrl(url);
            ((QualityItemAdapter)mAdatperCache.get(whichQuality)).notifyDataSetChanged();
            // The line adapter was already redrawn above, so the outer rows are redrawn only when
            // the highlight has to move.
            if (!mCurrentQuality.equals(whichQuality)) {
                updateCurrentPlayQuality(whichQuality);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Raw map from quality string to its QualityItemAdapter; entries are put on every bind and
     * never removed, so each quality reuses one line adapter.
     */
    private HashMap mAdatperCache = new HashMap();

    /**
     * Holds only the line adapter of the most recently bound row; the click listener captures its
     * own model and position rather than reading this field.
     */
    private QualityItemAdapter mQualityItemAdapter;

    /**
     * Handed only to newly created line adapters, so the current quality's matching line starts
     * marked; cached adapters never see it again.
     */
    private String mUrl;
    public QualityAdapter(Context context, List<VideoQualityModel> datas, String url, String currentQuality) {
        this.context = context;
        this.mDatas = datas;
        this.mUrl = url;
        this.mCurrentQuality = currentQuality;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                context).inflate(R.layout.video_layout_quality_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final VideoQualityModel videoQualityModel = mDatas.get(position);
        holder.qualityTitle.setText(videoQualityModel.getQualityTitle());
        // Line adapters are cached per quality so their playing state survives rebinding

        if (mAdatperCache.containsKey(videoQualityModel.getQuality())) {
            mQualityItemAdapter = (QualityItemAdapter)mAdatperCache.get(videoQualityModel.getQuality());
        } else {
            boolean isCurrent = false;
            if (mCurrentQuality.equals(videoQualityModel.getQuality())) {
                isCurrent = true;
            }
            mQualityItemAdapter = new QualityItemAdapter(context, videoQualityModel.getVideoLineUrls(), isCurrent, mUrl);
        }

        // Set on every bind, whether the adapter is cached or new, so the listener always captures
        // this row's model and position.
        mQualityItemAdapter.setOnItemClickListener(new QualityItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QualityItemAdapter.MyViewHolder view, int whichLine) {
                // Runs before the line adapter's own setPlayPos, so the old quality's marks are
                // cleared first and the tapped line is marked afterwards.
                updateCurrentPlayQuality(videoQualityModel.getQuality());
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, whichLine, position);
                }
            }
        });

        mAdatperCache.put(videoQualityModel.getQuality(), mQualityItemAdapter);
        if (mCurrentQuality.equals(videoQualityModel.getQuality())) {
            mCurrentQuality = videoQualityModel.getQuality();
            ThemeUtil.setBackGroundColor(R.attr.l_9, holder.rightLineView);
            ThemeUtil.setBackGroundColor(R.attr.l_9, holder.leftLineView);
            ThemeUtil.setTextColor(R.attr.t_25, holder.qualityTitle);
        } else {
            ThemeUtil.setBackGroundColor(R.attr.l_8, holder.rightLineView);
            ThemeUtil.setBackGroundColor(R.attr.l_8, holder.leftLineView);
            ThemeUtil.setTextColor(R.attr.t_23, holder.qualityTitle);
        }
        holder.itemRecyclerView.setAdapter(mQualityItemAdapter);
    }

    /**
     * Does nothing for the same quality. Any exception is swallowed, so mCurrentQuality changes
     * only if the clearing before it succeeded.
     */
    private void updateCurrentPlayQuality(String quality) {
        if (!mCurrentQuality.equals(quality)) {
            try {
                if (mAdatperCache.get(mCurrentQuality) != null) {
                    ((QualityItemAdapter) mAdatperCache.get(mCurrentQuality)).clearPlayPos();
                    ((QualityItemAdapter) mAdatperCache.get(mCurrentQuality)).notifyDataSetChanged();
                }
                mCurrentQuality = quality;
                SettingUtils.setQuality(quality);
            } catch (Exception ex){}
        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public interface OnItemClickListener {
        /**
         * whichQuality is the row position in the quality list, not the quality string.
         */
        void onItemClick(QualityItemAdapter.MyViewHolder view, int whichLine, int whichQuality);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView qualityTitle;
        RecyclerView itemRecyclerView;
        TextView rightLineView;
        TextView leftLineView;

        public MyViewHolder(View view) {
            super(view);
            qualityTitle = (TextView) view.findViewById(R.id.quality_title);
            itemRecyclerView = (RecyclerView) view.findViewById(R.id.quality_line);
            rightLineView = (TextView) view.findViewById(R.id.line_right);
            leftLineView = (TextView) view.findViewById(R.id.line_left);
            itemRecyclerView.setLayoutManager(new WrapGridLayoutManager(context, 4));
        }

    }
}
