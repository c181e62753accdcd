/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): a date/time picker built by
 * TimePickerView.Builder from a custom layout (setLayoutRes) that must hold NumberPickers with the
 * ids year, month, day, hour, min and second. It is shown inside the decor view given to the
 * builder (or the activity's content view); returnData() hands the chosen date to the
 * OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.WheelTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final SimpleDateFormat TIME_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final Context context;
    private final OnTimeSelectListener timeSelectListener;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final WheelTime wheelTime;
    private boolean outSideCancelable;
    private boolean keyBackCancelable = true;
    private View clickView;

    private TimePickerView(Builder builder) {
        context = builder.context;
        timeSelectListener = builder.timeSelectListener;
        outSideCancelable = builder.outSideCancelable;
        if (builder.decorView != null) {
            decorView = builder.decorView;
        } else if (context instanceof Activity) {
            decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        } else {
            throw new IllegalStateException("TimePickerView needs a decor view");
        }

        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(builder.backgroundId);
        View content = LayoutInflater.from(context).inflate(builder.layoutRes, rootView, false);
        rootView.addView(content);
        content.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outSideCancelable) {
                    dismiss();
                }
            }
        });
        if (builder.customListener != null) {
            builder.customListener.customLayout(content);
        }

        wheelTime = new WheelTime(content, builder.type);
        wheelTime.setRangDate(builder.startDate, builder.endDate);
        wheelTime.setLabels(builder.labels[0], builder.labels[1], builder.labels[2],
                builder.labels[3], builder.labels[4], builder.labels[5]);
        if (builder.contentSize > 0) {
            wheelTime.setContentTextSize(builder.contentSize);
        }
        if (builder.textColorCenter != 0) {
            wheelTime.setTextColorCenter(builder.textColorCenter);
        }
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        wheelTime.setPicker(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE), date.get(Calendar.SECOND));

        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && isShowing() && keyBackCancelable) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void setTimeUpdateListener(WheelTime.TimeUpdateListener listener) {
        wheelTime.setTimeUpdateListener(listener);
    }

    public void setKeyBackCancelable(boolean isCancelable) {
        keyBackCancelable = isCancelable;
    }

    /** Hands the date on the wheels to the OnTimeSelectListener. */
    public void returnData() {
        if (timeSelectListener != null) {
            try {
                Date date;
                synchronized (TIME_FORMAT) {
                    date = TIME_FORMAT.parse(wheelTime.getTime());
                }
                timeSelectListener.onTimeSelect(date, clickView);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // Added at once with no slide-in animation, unlike the library, which animates the picker
        // in.
        decorView.addView(rootView);
        rootView.requestFocus();
    }

    /**
     * @param v the view that opened the picker, handed back in onTimeSelect
     * @param withAnim unused: the picker appears at once
     */
    public void show(View v, boolean withAnim) {
        clickView = v;
        show();
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * Removed at once; the library plays an exit animation first and removes the view afterwards.
     */
    public void dismiss() {
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private String[] labels = new String[]{"", "", "", "", "", ""};
        private int dividerColor;
        private int contentSize;
        private Calendar date;
        private int textColorCenter;
        private Calendar startDate;
        private Calendar endDate;
        private ViewGroup decorView;
        private int backgroundId = 0xb0000000;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String label_year, String label_month, String label_day,
                                String label_hours, String label_mins, String label_seconds) {
            this.labels = new String[]{label_year, label_month, label_day, label_hours, label_mins, label_seconds};
            return this;
        }

        /** Accepted for compatibility: the platform wheels keep their own divider. */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setContentSize(int textSizeContent) {
            this.contentSize = textSizeContent;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        /** Colour of the area around the picker. */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
