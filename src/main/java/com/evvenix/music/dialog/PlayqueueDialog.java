/*
 * Shows the song queue as a bottom-anchored, full-width dialog with a RecyclerView of rows driven
 * by PlayqueueAutoAdapter. setAutoList may be called before or after the view exists. Before, the
 * list is held and handed to the adapter when onViewCreated builds it; after, it is pushed
 * straight into the adapter. A row tap is not played here: it is posted on the default EventBus as
 * a MusicPlayerStateEvent carrying the row index. On opening, the list scrolls to MusicPlayer's
 * current track.
 */
package com.evvenix.music.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.evvenix.music.MusicPlayer;
import com.evvenix.music.R;
import com.evvenix.music.adapter.PlayqueueAutoAdapter;
import com.evvenix.music.event.MusicPlayerStateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with the play queue (PlayqueueAutoAdapter). A tap on a row plays that track and
 * tells the player screen (MusicPlayerStateEvent).
 */
public class PlayqueueDialog extends DialogFragment {

    /**
     * Starts empty and is never null, because setAutoList swaps a null argument for a fresh list;
     * onCreateView reads its size for the title.
     */
    private List<SongAlbumSingle> mAutoList = new ArrayList<SongAlbumSingle>();
    private RecyclerView recyclerView;
    private PlayqueueAutoAdapter mAdapter;

    public void setAutoList(List<SongAlbumSingle> list) {
        mAutoList = list == null ? new ArrayList<SongAlbumSingle>() : list;
        if (mAdapter != null) {
            mAdapter.setAudioList(mAutoList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity plus MATCH_PARENT width pins the dialog to the lower screen edge at full
        // width; dimAmount 0 leaves the content behind undimmed, and the transparent drawable
        // replaces the default dialog background.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0f;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0x0000));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playqueue, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_playqueue);
        TextView titleView = (TextView) view.findViewById(R.id.playqueue_title);
        // The count is read once here, so later setAutoList calls change the rows through the
        // adapter but not this title.
        titleView.setText(getString(R.string.music_playqueue_title, mAutoList.size()));
        view.findViewById(R.id.playqueue_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAdapter = new PlayqueueAutoAdapter((AppCompatActivity) getActivity(), mAutoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListenr(new PlayqueueAutoAdapter.OnItemClickListenr() {
            @Override
            public void onClick(int pos) {
                // The player screen follows a chosen track as it follows next/prev.
                MusicPlayerStateEvent event = new MusicPlayerStateEvent();
                event.setType(1);
                event.setPos(pos);
                EventBus.getDefault().post(event);
            }
        });
        // Position 0 is skipped because a new list already shows the top; any index at or beyond
        // the list size is not passed to scrollToPosition.
        int pos = MusicPlayer.getCurrentTrackPos();
        if (pos > 0 && pos < mAutoList.size()) {
            recyclerView.scrollToPosition(pos);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set once the dialog exists, so its window uses DialogAnimation when it enters and exits.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onDestroyView() {
        // The adapter follows the player only while the list is shown.
        if (mAdapter != null) {
            MusicPlayer.removeMusicPlayerActionListener(mAdapter);
        }
        super.onDestroyView();
    }
}
