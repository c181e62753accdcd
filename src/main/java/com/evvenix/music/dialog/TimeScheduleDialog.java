/*
 * A dialog fragment anchored to the bottom of the screen, at full width, that lists fixed
 * sleep-timer options through TimeAdapter. onCreateView inflates the layout and wires the close
 * area. onViewCreated then builds the adapter from getData, sets its item listener and registers
 * eventCallback with QuitTimer, so timer events redraw the rows with the remaining time. Choosing
 * an option closes the dialog and posts a TimeStartEvent on EventBus unless the selection is
 * TIME_TYPE_NONE. The window layout is set in onStart and the animation style in
 * onActivityCreated.
 */
package com.evvenix.music.dialog;

import android.app.Dialog;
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

import com.evvenix.music.MusicContanst;
import com.evvenix.music.R;
import com.evvenix.music.adapter.TimeAdapter;
import com.evvenix.music.bean.TimeBean;
import com.evvenix.music.event.TimeStartEvent;
import com.evvenix.music.service.EventCallback;
import com.evvenix.music.service.QuitTimer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TimeScheduleDialog  extends DialogFragment implements View.OnClickListener{

    View closeView;
    RecyclerView recyclerView;
    TimeAdapter timeAdapter;
    /**
     * Returns null until onViewCreated has run.
     */
    public TimeAdapter getTimeAdapter() {
        return timeAdapter;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, because by then the dialog and its window exist. Gravity and
        // MATCH_PARENT width pin the dialog to the bottom edge at full width.
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A dim amount of 0 leaves the screen behind undimmed. The ColorDrawable has zero alpha,
        // so the window background is fully transparent.
        params.dimAmount=0f;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0x0000));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog_time_schedule,container,false);
        closeView = view.findViewById(R.id.close_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_times);
        // Goes through the overridden dismiss, which also removes the QuitTimer callback.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Rows are matched by type, not position, so the type ids 5, 7, 6 and 4 need not follow list
     * order. TIME_TYPE_NONE must stay first, because TimeAdapter hides the countdown at position
     * 0. The -1 and -2 times are the values TimeAdapter checks for to reset the timer or set the
     * complete-stop flag.
     */
    public List<TimeBean> getData(){
        List<TimeBean> data = new ArrayList<>();
        TimeBean tb = new TimeBean(MusicContanst.TIME_TYPE_NONE,getString(R.string.music_time_none),-1);
        data.add(tb);
        TimeBean tb1 = new TimeBean(MusicContanst.TIME_TYPE_COMPLETE,getString(R.string.music_time_complete),-2);
        data.add(tb1);
        TimeBean tb4 = new TimeBean(5,getString(R.string.music_time_thi),900000);
        data.add(tb4);
        TimeBean tb5 = new TimeBean(7,getString(R.string.music_time_ff),1800000);
        data.add(tb5);
        TimeBean tb7 = new TimeBean(6,getString(R.string.music_time_fif),2700000);
        data.add(tb7);
        TimeBean tb6 = new TimeBean(4,getString(R.string.music_time_six),3600000);

        data.add(tb6);
        return data;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(true);
        timeAdapter = new TimeAdapter((AppCompatActivity) getActivity(),getData());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListenr(new TimeAdapter.OnItemClickListenr() {
            @Override
            public void onClick() {
                dismiss();
                // TimeAdapter stores the tapped type before calling this, so picking
                // TIME_TYPE_NONE posts nothing. Tapping an option that is already selected, other
                // than none, posts the event again.
                if(QuitTimer.getInstance().getCurrentSel()!= MusicContanst.TIME_TYPE_NONE){
                    EventBus.getDefault().post(new TimeStartEvent());
                }
            }
        });
        initListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    private void initListener() {
        // Registers with QuitTimer. dismiss() and onDestroyView remove it again, so events stop
        // reaching this adapter.
        QuitTimer.getInstance().init(eventCallback);
    }

    /**
     * onEvent may arrive on a non-UI thread, so the redraw is posted to the activity's UI thread.
     * Events are dropped while the fragment is detached and getActivity is null, and exceptions
     * from the refresh are swallowed.
     */
    EventCallback eventCallback = new EventCallback<Long>() {
        @Override
        public void onEvent(Long aLong) {
            if (null != getActivity()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            timeAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    };

    /**
     * Lets outside code trigger the same UI-thread redraw that timer events cause, with the same
     * detached check.
     */
    public void notifyDataSetChanged(){
        if (null != getActivity()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        timeAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QuitTimer.getInstance().removeCallBack(eventCallback);
    }
    @Override
    public void dismiss() {
        // Closes the Dialog object directly rather than through DialogFragment's own dismiss, then
        // unregisters the callback.
        getDialog().dismiss();
        QuitTimer.getInstance().removeCallBack(eventCallback);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
