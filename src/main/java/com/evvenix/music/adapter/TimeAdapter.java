/*
 * Shows the sleep-timer choices as TimeBean rows and applies the tapped one to the QuitTimer
 * singleton and to MusicPlayer's complete-stop flag. The adapter keeps no selection of its own:
 * every bind reads the current selection and remaining time from QuitTimer. A refresh from outside
 * therefore shows the live state. Taps reach ItemHolder.onClick, which updates the selection,
 * calls the optional listener, and then resets or starts the timer.
 */
package com.evvenix.music.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.music.MusicContanst;
import com.evvenix.music.MusicPlayer;
import com.evvenix.music.R;
import com.evvenix.music.bean.TimeBean;
import com.evvenix.music.service.QuitTimer;
import com.evvenix.player.utils.CommonUtil;

import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TimeBean> arraylist;
    private AppCompatActivity mContext;
    private OnItemClickListenr onItemClickListenr;

    public TimeAdapter(AppCompatActivity context, List<TimeBean> list) {
        this.arraylist = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_time_schedule, viewGroup, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        TimeBean localItem = arraylist.get(position);
        itemHolder.timeLabel.setText(localItem.getName());
        // A row counts as selected when its type equals QuitTimer's current selection, whatever
        // its position.
        if (QuitTimer.getInstance().getCurrentSel() == localItem.getType()) {
            itemHolder.timeLabel.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            // No countdown is shown for the TIME_TYPE_NONE selection or for the first row. Every
            // other selected row shows its remaining time.
            if (QuitTimer.getInstance().getCurrentSel() == MusicContanst.TIME_TYPE_NONE || position == 0) {
                itemHolder.downTime.setVisibility(View.GONE);
            } else {
                // The long remaining time is narrowed to int before formatting, followed by a
                // fixed suffix.
                String downTime = CommonUtil.stringForTime((int) QuitTimer.getInstance().getRemainTime()) + "后停止";
                itemHolder.downTime.setText(downTime);
                itemHolder.downTime.setVisibility(View.VISIBLE);
            }
        } else {
            // Recycled holders may carry the selected colour and a visible countdown, so both are
            // reset here.
            itemHolder.timeLabel.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_3));
            itemHolder.downTime.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView timeLabel;
        private TextView downTime;

        public ItemHolder(View itemView) {
            super(itemView);
            timeLabel = (TextView) itemView.findViewById(R.id.time_label);
            downTime = (TextView) itemView.findViewById(R.id.down_time);
            // The whole row is clickable, and the holder handles the tap itself.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            TimeBean localItem = arraylist.get(getAdapterPosition());
            // Tapping the option that is already selected only calls the listener. The running
            // timer and the flag are left untouched.
            if (QuitTimer.getInstance().getCurrentSel() == localItem.getType()) {
                if (null != onItemClickListenr) {
                    onItemClickListenr.onClick();
                }
            } else {
                // The new type is stored before the listener runs, so a listener that reads
                // getCurrentSel sees the tapped option. The timer is reset or started only after
                // the listener returns.
                QuitTimer.getInstance().setCurrentSel(localItem.getType());
                long time = localItem.getTime();
                if (null != onItemClickListenr) {
                    onItemClickListenr.onClick();
                }
                // Time -1 clears the timer and the complete-stop flag. Time -2 clears the timer,
                // keeps this selection and sets the complete-stop flag. Any other value clears that
                // flag and starts QuitTimer with this type and time.
                if (-1 == time) {
                    QuitTimer.getInstance().resetAll();
                    MusicPlayer.setCompleteStop(false);
                } else if (-2 == time) {
                    QuitTimer.getInstance().resetAll();
                    QuitTimer.getInstance().setCurrentSel(localItem.getType());
                    MusicPlayer.setCompleteStop(true);
                } else {
                    MusicPlayer.setCompleteStop(false);
                    QuitTimer.getInstance().start(localItem.getType(), time);
                }
            }
        }
    }

    /**
     * Carries no arguments, so implementers read the chosen option back from QuitTimer.
     */
    public interface OnItemClickListenr {
        void onClick();
    }

    public void setOnItemClickListenr(OnItemClickListenr onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }
}
