/*
 * Lists SongAlbumSingle items as a play queue and marks the item whose id matches the player's
 * current track, showing an animated icon while it plays and a still one while paused. The
 * constructor reads the player's current index and registers the adapter as a MusicPlayer action
 * listener. Tapping a different row converts the whole list to MusicPlaybackTrack objects, starts
 * playback from that row, then re-binds the old and new rows. When the player reports the next
 * track through onNext, handler1 does the same re-bind. currentlyPlayingPosition is shared by both
 * paths: it picks which rows to refresh and blocks taps on the current row, while the highlight
 * itself comes from MusicPlayer.getCurrentTrack.
 */
package com.evvenix.music.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.music.MusicPlayer;
import com.evvenix.music.R;
import com.evvenix.music.bean.MusicPlaybackTrack;
import com.evvenix.utils.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.aldatro.bus.base.bean.SongAlbumSingle;

import java.util.ArrayList;
import java.util.List;

public class PlayqueueAutoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MusicPlayer.MusicPlayerActionInterface{
    private List<SongAlbumSingle> arraylist;
    private AppCompatActivity mContext;
    private int currentlyPlayingPosition;
    private OnItemClickListenr onItemClickListenr;
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * adapter. This moves onNext updates onto that thread before they touch the RecyclerView.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The old row is notified before currentlyPlayingPosition is overwritten, so it is
            // re-bound without the highlight. msg.obj is the boxed playPos from onNext and is
            // unboxed here, for example 3 to 3.
            PlayqueueAutoAdapter.this.notifyItemChanged(currentlyPlayingPosition);
            PlayqueueAutoAdapter.this.notifyItemChanged((int) msg.obj);
            currentlyPlayingPosition = (int) msg.obj;
        }
    };

    public PlayqueueAutoAdapter(AppCompatActivity context, List<SongAlbumSingle> list) {
        this.arraylist = list;
        this.mContext = context;
        // Seeded from the player, so a tap on the row that is already playing is ignored from the
        // first bind on.
        currentlyPlayingPosition = MusicPlayer.getCurrentTrackPos();
        MusicPlayer.addMusicPlayerActionListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_music, viewGroup, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        SongAlbumSingle localItem = arraylist.get(position);
        itemHolder.name.setText(localItem.getName());
        itemHolder.time.setText(DateUtils.convertTimeBySecond(localItem.getDuration()));
        // The match is on the string form of the track's mId, not on the row index: an mId of 42
        // highlights the row whose id is "42".
        if (null != MusicPlayer.getCurrentTrack() && localItem.getId().equals(String.valueOf(MusicPlayer.getCurrentTrack().mId))) {
            itemHolder.name.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            itemHolder.time.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            itemHolder.playState.setVisibility(View.VISIBLE);
            if (MusicPlayer.isPlaying()) {
                try {
                    // Both listener methods return false, so Glide handles the result itself. The
                    // target's second argument caps an animated drawable at 1000 loops.
                    Glide.with(mContext).load(R.drawable.music_play).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<Integer, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).into(new GlideDrawableImageViewTarget(itemHolder.playState, 1000));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // While paused, the same drawable is set as the view background, so no Glide load
                // runs.
                itemHolder.playState.setBackgroundResource(R.drawable.music_play);
            }
        } else {
            // Holders are recycled, so a row that is not current must reset the icon and colours
            // that an earlier highlighted bind may have left.
            itemHolder.playState.setVisibility(View.GONE);
            itemHolder.name.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_3));
            itemHolder.time.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_2));
        }
        itemHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared with the stored index, not the highlighted id, so a tap counts as new
                // only when the row differs from the last known position.
                if (currentlyPlayingPosition != position) {
                    // The full list is passed with the tapped index, so playback continues through
                    // the queue from that row.
                    MusicPlayer.playAll(handDataAndPlay(), position);
                    Handler handler = new Handler();
                    // The repaint waits 50 ms instead of running at once. Binding reads the
                    // highlight from MusicPlayer.getCurrentTrack, so playAll has that time to take
                    // effect first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlayqueueAutoAdapter.this.notifyItemChanged(currentlyPlayingPosition);
                            PlayqueueAutoAdapter.this.notifyItemChanged(position);
                            currentlyPlayingPosition = position;
                        }
                    }, 50);
                    if (null != onItemClickListenr) {
                        onItemClickListenr.onClick(position);
                    }
                }
            }
        });
    }

    /**
     * Builds one MusicPlaybackTrack per item, in list order, so the index handed to playAll points
     * at the same song. A null or empty list gives an empty result.
     */
    private List<MusicPlaybackTrack> handDataAndPlay() {
        List<MusicPlaybackTrack> list = new ArrayList<>();
        if (null != arraylist && arraylist.size() > 0) {
            for (int i = 0; i < arraylist.size(); i++) {
                list.add(new MusicPlaybackTrack(arraylist.get(i).getId(), arraylist.get(i).getUrl(), arraylist.get(i).getDuration()));
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView time;
        private ImageView playState;
        private View mRootView;

        public ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.audio_name);
            time = (TextView) itemView.findViewById(R.id.audio_time);
            playState = (ImageView) itemView.findViewById(R.id.play_state);
            mRootView = itemView;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Swaps in the caller's list and re-binds every row. currentlyPlayingPosition keeps its old
     * value.
     */
    public void setAudioList(List<SongAlbumSingle> arrayList) {
        this.arraylist = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Of the player callbacks, only onNext changes this adapter. The rest leave the list as it is.
     */
    @Override
    public void onComplete(int playPos) {

    }

    @Override
    public void onNext(final int playPos) {
        // The message's what value of 100 is not read by handler1. Only obj, the new index, is
        // used.
        handler1.sendMessage(Message.obtain(handler1, 100, playPos));
    }

    @Override
    public void onPre(int playPos) {

    }

    @Override
    public void onPause(int playPos) {

    }

    @Override
    public void onPlay(int playPos) {

    }

    @Override
    public void onPrepared(int playPos) {

    }

    @Override
    public void onError(int playPos) {

    }

    @Override
    public void onRelease(int playPos) {

    }

    @Override
    public void onTimeComplete(int playPos) {

    }

    /**
     * The listener is called only for taps that start a different row, after playAll.
     */
    public void setOnItemClickListenr(OnItemClickListenr onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    public interface OnItemClickListenr {
        void onClick(int pos);
    }
}
