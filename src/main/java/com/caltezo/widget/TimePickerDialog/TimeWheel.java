/*
 * Keeps five wheels in step so that only times between a start and an end can be picked. The
 * constructor finds or creates the wheels, styles them, sets each one to its initial value and
 * then calls updateRanges, which runs again after any wheel changes. updateRanges walks the
 * columns from year to minute. It narrows a column's range whenever all the columns before it sit
 * at the start or end boundary. The getters and getMillis read the result back.
 */
package com.caltezo.widget.TimePickerDialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltezo.widget.TimePickerDialog.config.PickerConfig;
import com.caltezo.widget.TimePickerDialog.data.PickerTime;
import com.caltezo.widget.TimePickerDialog.model.Type;
import com.caltezo.widget.TimePickerDialog.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Drives the year, month, day, hour and minute wheels of a picker view. The wheels are the first
 * five {@link WheelView}s found in the view, in layout order (ids year, month, day, hour, minute);
 * a view holding none gets a row of five appended. Each column's range follows the columns before
 * it and the config's start and end times; columns the config's type leaves out are hidden.
 */
public class TimeWheel implements Picker {

    private final PickerConfig config;
    private final WheelView year;
    private final WheelView month;
    private final WheelView day;
    private final WheelView hour;
    private final WheelView minute;
    private final PickerTime start;
    private final PickerTime end;

    public TimeWheel(View root, PickerConfig config) {
        this.config = config;
        List<WheelView> wheels = new ArrayList<>();
        collect(root, wheels);
        // If fewer than five wheels are found, they are discarded and a fresh row is built. root
        // must then be a ViewGroup, and each new wheel gets weight 1 so the five share the width
        // equally.
        if (wheels.size() < 5) {
            wheels.clear();
            LinearLayout row = new LinearLayout(root.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 5; i++) {
                WheelView w = new WheelView(root.getContext());
                row.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                wheels.add(w);
            }
            ((ViewGroup) root).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        year = wheels.get(0);
        month = wheels.get(1);
        day = wheels.get(2);
        hour = wheels.get(3);
        minute = wheels.get(4);

        // With no start the range begins at time 0, with no end it runs to a hundred years from
        // now, and with no default time the wheels start at now.
        start = config.startTime != null ? config.startTime : new PickerTime(0);
        if (config.endTime != null) {
            end = config.endTime;
        } else {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.YEAR, 100);
            end = new PickerTime(c.getTimeInMillis());
        }
        PickerTime initial = config.defaultTime != null ? config.defaultTime : new PickerTime(System.currentTimeMillis());

        Type type = config.type == null ? Type.ALL : config.type;
        // YEAR_MONTH hides day, hour and minute. ALL shows all five. Any other type shows day and
        // hides hour and minute.
        day.setVisibility(type == Type.YEAR_MONTH ? View.GONE : View.VISIBLE);
        hour.setVisibility(type == Type.ALL ? View.VISIBLE : View.GONE);
        minute.setVisibility(type == Type.ALL ? View.VISIBLE : View.GONE);

        WheelView.OnValueChangeListener onChange = new WheelView.OnValueChangeListener() {
            @Override
            public void onValueChange(WheelView wheel, int value) {
                // A change to any wheel recomputes every column below year, because a new year or
                // month can change the valid days and the bounds of the later columns.
                updateRanges();
            }
        };
        for (WheelView w : new WheelView[]{year, month, day, hour, minute}) {
            w.setCyclic(config.cyclic);
            w.setTextColors(config.wheelTextNormalColor, config.wheelTextSelectedColor);
            w.setTextSize(config.wheelTextSize);
            w.setDividerColor(config.dividerColor);
            w.setOnValueChangeListener(onChange);
        }
        // Ranges are set column by column so each initial value is clamped to its own bounds.
        year.setRange(start.year, end.year, config.yearLabel);
        year.setValue(initial.year);
        // Months start with the full 1 to 12 and days with 1 to 31; the updateRanges call at the
        // end narrows them to the real bounds.
        month.setRange(1, 12, config.monthLabel);
        month.setValue(initial.month);
        day.setRange(1, 31, config.dayLabel);
        day.setValue(initial.day);
        hour.setRange(0, 23, config.hourLabel);
        hour.setValue(initial.hour);
        minute.setRange(0, 59, config.minuteLabel);
        minute.setValue(initial.minute);
        updateRanges();
    }

    private static void collect(View view, List<WheelView> out) {
        if (view instanceof WheelView) {
            out.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private void updateRanges() {
        int y = year.getValue();
        // atStart and atEnd stay true only while every column so far equals the boundary's value.
        // For example, with a start in year Y at month 3, day 15, picking Y and month 3 limits
        // days to 15 and up, while picking month 4 opens days from 1.
        boolean atStart = y == start.year;
        boolean atEnd = y == end.year;
        month.setRange(atStart ? start.month : 1, atEnd ? end.month : 12, config.monthLabel);

        // Each value is read after its column's new range is set, so the next column is bounded by
        // the value as it now stands.
        int m = month.getValue();
        atStart = atStart && m == start.month;
        atEnd = atEnd && m == end.month;
        Calendar c = Calendar.getInstance();
        // clear() drops the fields of the current time, and Calendar months are 0-based, hence m -
        // 1. The day count is the month's real length, for example 29 for February of a leap year,
        // and an end day is capped by it.
        c.clear();
        c.set(y, m - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setRange(atStart ? start.day : 1, atEnd ? Math.min(end.day, days) : days, config.dayLabel);

        int d = day.getValue();
        atStart = atStart && d == start.day;
        atEnd = atEnd && d == end.day;
        hour.setRange(atStart ? start.hour : 0, atEnd ? end.hour : 23, config.hourLabel);

        int h = hour.getValue();
        atStart = atStart && h == start.hour;
        atEnd = atEnd && h == end.hour;
        minute.setRange(atStart ? start.minute : 0, atEnd ? end.minute : 59, config.minuteLabel);
    }

    @Override
    public int getYear() {
        return year.getValue();
    }

    @Override
    public int getMonth() {
        return month.getValue();
    }

    /**
     * Day, hour and minute of hidden columns read as their first value (day 1, 00:00).
     */
    @Override
    public int getDay() {
        return day.getVisibility() == View.VISIBLE ? day.getValue() : 1;
    }

    @Override
    public int getHour() {
        return hour.getVisibility() == View.VISIBLE ? hour.getValue() : 0;
    }

    @Override
    public int getMinute() {
        return minute.getVisibility() == View.VISIBLE ? minute.getValue() : 0;
    }

    /**
     * The selection in milliseconds, seconds cleared, in the device's time zone.
     */
    long getMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The month goes in 0-based. For example, a YEAR_MONTH pick of month 7 gives month index
        // 6, day 1, at 00:00.
        c.set(getYear(), getMonth() - 1, getDay(), getHour(), getMinute());
        return c.getTimeInMillis();
    }
}
