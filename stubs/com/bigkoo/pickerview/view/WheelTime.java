/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): the date/time wheels of a
 * TimePickerView. Each wheel is a platform NumberPicker found in the picker layout by the ids
 * year, month, day, hour, min and second; the day wheel follows the chosen month, and every wheel
 * change is reported to the TimeUpdateListener.
 */
package com.bigkoo.pickerview.view;

import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;

public class WheelTime {

    /** Told whenever a wheel changes. */
    public interface TimeUpdateListener {
        void timeUpdate();
    }

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final View view;
    private final NumberPicker wv_year;
    private final NumberPicker wv_month;
    private final NumberPicker wv_day;
    private final NumberPicker wv_hours;
    private final NumberPicker wv_mins;
    private final NumberPicker wv_seconds;

    private Calendar startDate;
    private Calendar endDate;
    private TimeUpdateListener mTimeUpdateListener;
    private String[] labels = new String[]{"", "", "", "", "", ""};

    public WheelTime(View view, boolean[] type) {
        this.view = view;
        wv_year = find("year");
        wv_month = find("month");
        wv_day = find("day");
        wv_hours = find("hour");
        wv_mins = find("min");
        wv_seconds = find("second");
        NumberPicker[] wheels = {wv_year, wv_month, wv_day, wv_hours, wv_mins, wv_seconds};
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] == null) {
                continue;
            }
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setWrapSelectorWheel(false);
            if (type != null && i < type.length) {
                wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            }
            final int index = i;
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (index <= 1) {
                        updateDayRange();
                    }
                    if (mTimeUpdateListener != null) {
                        mTimeUpdateListener.timeUpdate();
                    }
                }
            });
        }
        wv_month.setMinValue(1);
        wv_month.setMaxValue(12);
        wv_hours.setMinValue(0);
        wv_hours.setMaxValue(23);
        wv_mins.setMinValue(0);
        wv_mins.setMaxValue(59);
        wv_seconds.setMinValue(0);
        wv_seconds.setMaxValue(59);
    }

    private NumberPicker find(String name) {
        int id = view.getResources().getIdentifier(name, "id", view.getContext().getPackageName());
        View v = id != 0 ? view.findViewById(id) : null;
        if (!(v instanceof NumberPicker)) {
            throw new IllegalStateException("picker layout needs a NumberPicker with id '" + name + "'");
        }
        return (NumberPicker) v;
    }

    public void setTimeUpdateListener(TimeUpdateListener listener) {
        mTimeUpdateListener = listener;
    }

    public void setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        wv_year.setMinValue(startDate != null ? startDate.get(Calendar.YEAR) : DEFAULT_START_YEAR);
        wv_year.setMaxValue(endDate != null ? endDate.get(Calendar.YEAR) : DEFAULT_END_YEAR);
        updateDayRange();
    }

    public void setPicker(int year, int month, int day, int h, int m, int s) {
        if (wv_year.getMaxValue() < wv_year.getMinValue() || wv_year.getMaxValue() == 0) {
            setRangDate(startDate, endDate);
        }
        wv_year.setValue(year);
        wv_month.setValue(month + 1);
        updateDayRange();
        wv_day.setValue(day);
        wv_hours.setValue(h);
        wv_mins.setValue(m);
        wv_seconds.setValue(s);
        clampToRange();
    }

    /** Keeps month and day inside the start/end dates and the chosen month's length. */
    private void updateDayRange() {
        int year = wv_year.getValue();
        int minMonth = 1;
        int maxMonth = 12;
        if (startDate != null && year == startDate.get(Calendar.YEAR)) {
            minMonth = startDate.get(Calendar.MONTH) + 1;
        }
        if (endDate != null && year == endDate.get(Calendar.YEAR)) {
            maxMonth = endDate.get(Calendar.MONTH) + 1;
        }
        wv_month.setMinValue(1);
        wv_month.setMaxValue(12);
        wv_month.setMinValue(minMonth);
        wv_month.setMaxValue(Math.max(minMonth, maxMonth));

        int month = wv_month.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int minDay = 1;
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (startDate != null && year == startDate.get(Calendar.YEAR)
                && month == startDate.get(Calendar.MONTH) + 1) {
            minDay = startDate.get(Calendar.DAY_OF_MONTH);
        }
        if (endDate != null && year == endDate.get(Calendar.YEAR)
                && month == endDate.get(Calendar.MONTH) + 1) {
            maxDay = Math.min(maxDay, endDate.get(Calendar.DAY_OF_MONTH));
        }
        wv_day.setMinValue(1);
        wv_day.setMaxValue(31);
        wv_day.setMinValue(minDay);
        wv_day.setMaxValue(Math.max(minDay, maxDay));
    }

    private void clampToRange() {
        Calendar c = getCalendar();
        if (startDate != null && c.before(startDate)) {
            setWheels(startDate);
        } else if (endDate != null && c.after(endDate)) {
            setWheels(endDate);
        }
    }

    private void setWheels(Calendar c) {
        wv_year.setValue(c.get(Calendar.YEAR));
        updateDayRange();
        wv_month.setValue(c.get(Calendar.MONTH) + 1);
        updateDayRange();
        wv_day.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    public void setLabels(String label_year, String label_month, String label_day,
                          String label_hours, String label_mins, String label_seconds) {
        labels = new String[]{label_year, label_month, label_day, label_hours, label_mins, label_seconds};
        NumberPicker[] wheels = {wv_year, wv_month, wv_day, wv_hours, wv_mins, wv_seconds};
        for (int i = 0; i < wheels.length; i++) {
            final String label = labels[i] == null ? "" : labels[i];
            if (label.length() > 0) {
                wheels[i].setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
        }
    }

    /**
     * Below API 29 the size is dropped in this stub, because NumberPicker only gains setTextSize
     * at API 29; the library's own wheel views take the size on every version.
     */
    public void setContentTextSize(int textSizeSp) {
        if (Build.VERSION.SDK_INT >= 29) {
            float px = textSizeSp * view.getResources().getDisplayMetrics().scaledDensity;
            for (NumberPicker p : new NumberPicker[]{wv_year, wv_month, wv_day, wv_hours, wv_mins, wv_seconds}) {
                p.setTextSize(px);
            }
        }
    }

    /**
     * Below API 29 the color is also dropped here, while the library applies it on every version.
     */
    public void setTextColorCenter(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            for (NumberPicker p : new NumberPicker[]{wv_year, wv_month, wv_day, wv_hours, wv_mins, wv_seconds}) {
                p.setTextColor(color);
            }
        }
    }

    private Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wv_year.getValue(), wv_month.getValue() - 1, wv_day.getValue(),
                wv_hours.getValue(), wv_mins.getValue(), wv_seconds.getValue());
        return c;
    }

    /** The chosen time as "yyyy-M-d H:m:s". */
    public String getTime() {
        return wv_year.getValue() + "-" + wv_month.getValue() + "-" + wv_day.getValue() + " "
                + wv_hours.getValue() + ":" + wv_mins.getValue() + ":" + wv_seconds.getValue();
    }
}
