/*
 * Shows a bottom-sheet date and time picker built through TimePickerBuilder. The builder fills one
 * PickerConfig and hands it to the private create method. onCreateView reads that config for the
 * toolbar title, button texts and color, then builds the TimeWheel from the view and the config.
 * Cancel dismisses. Sure turns the wheel values into epoch milliseconds and lets an optional
 * interceptor decide whether the dialog closes. config.callback is never read here; it only
 * travels inside the config passed to TimeWheel.
 */
package com.pack.peopleglutton.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caltezo.widget.TimePickerDialog.TimeWheel;
import com.caltezo.widget.TimePickerDialog.config.PickerConfig;
import com.caltezo.widget.TimePickerDialog.data.PickerCallback;
import com.caltezo.widget.TimePickerDialog.data.PickerTime;
import com.caltezo.widget.TimePickerDialog.listener.TimeSetInterceptor;
import com.caltezo.widget.TimePickerDialog.model.Type;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.pack.peopleglutton.R;

import java.util.Calendar;

public class DateTimePickerDialog extends BottomBaseDialog<DateTimePickerDialog> implements View.OnClickListener {

    /**
     * onCreateView dereferences this, so it must be set through create before the dialog is shown;
     * the public constructor alone leaves it null.
     */
    PickerConfig config;
    private TimeWheel picker;

    /**
     * Every setter writes one PickerConfig field and returns the builder so calls can be chained.
     */
    public static class TimePickerBuilder {
        PickerConfig config;

        public TimePickerBuilder() {
            config = new PickerConfig();
        }

        public TimePickerBuilder setCallback(PickerCallback listener) {
            config.callback = listener;
            return this;
        }

        public TimePickerBuilder setType(Type type) {
            config.type = type;
            return this;
        }

        public TimePickerBuilder setToolbarColor(int color) {
            config.toolbarColor = color;
            return this;
        }

        public TimePickerBuilder setCancelText(String text) {
            config.cancelText = text;
            return this;
        }

        public TimePickerBuilder setSureText(String text) {
            config.sureText = text;
            return this;
        }

        public TimePickerBuilder setTitleText(String text) {
            config.titleText = text;
            return this;
        }

        public TimePickerBuilder setCancelColor(int color) {
            config.cancelColor = color;
            return this;
        }

        public TimePickerBuilder setSureColor(int color) {
            config.sureColor = color;
            return this;
        }

        public TimePickerBuilder setTitleColor(int color) {
            config.titleColor = color;
            return this;
        }

        public TimePickerBuilder setDividerColor(int color) {
            config.dividerColor = color;
            return this;
        }

        public TimePickerBuilder setCyclic(boolean cyclic) {
            config.cyclic = cyclic;
            return this;
        }

        /**
         * Start, end and default times are given as epoch milliseconds and wrapped in PickerTime.
         */
        public TimePickerBuilder setStartTime(long time) {
            config.startTime = new PickerTime(time);
            return this;
        }

        public TimePickerBuilder setEndTime(long time) {
            config.endTime = new PickerTime(time);
            return this;
        }

        public TimePickerBuilder setDefaultTime(long time) {
            config.defaultTime = new PickerTime(time);
            return this;
        }

        public TimePickerBuilder setYearLabel(String label) {
            config.yearLabel = label;
            return this;
        }

        public TimePickerBuilder setMonthLabel(String label) {
            config.monthLabel = label;
            return this;
        }

        public TimePickerBuilder setDayLabel(String label) {
            config.dayLabel = label;
            return this;
        }

        public TimePickerBuilder setHourLabel(String label) {
            config.hourLabel = label;
            return this;
        }

        public TimePickerBuilder setMinuteLabel(String label) {
            config.minuteLabel = label;
            return this;
        }

        public TimePickerBuilder setInterceptor(TimeSetInterceptor interceptor) {
            config.interceptor = interceptor;
            return this;
        }

        /**
         * build passes the builder's own PickerConfig rather than a copy. Dialogs built from one
         * builder share it, and later setter calls change them too.
         */
        public DateTimePickerDialog build(Context context) {
            return DateTimePickerDialog.create(context, config);
        }
    }


    /**
     * Set by confirm to the confirmed time in epoch milliseconds.
     */
    private long selectedMillis;

    public DateTimePickerDialog(Context context) {
        super(context);
    }


    private static DateTimePickerDialog create(Context context, PickerConfig config) {
        DateTimePickerDialog dialog = new DateTimePickerDialog(context);
        dialog.setConfig(config);
        return dialog;
    }


    private void setConfig(PickerConfig config) {
        this.config = config;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.timepicker_layout, null);
        TextView cancel = (TextView)view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);
        TextView sure = (TextView)view.findViewById(R.id.tv_sure);
        sure.setOnClickListener(this);
        TextView title = (TextView)view.findViewById(R.id.tv_title);
        View toolbar = view.findViewById(R.id.toolbar);
        title.setText(config.titleText);
        cancel.setText(config.cancelText);
        sure.setText(config.sureText);
        toolbar.setBackgroundColor(config.toolbarColor);
        // TimeWheel receives the inflated view and the config. confirm reads the wheels through
        // picker, so it relies on onCreateView having run.
        picker = new TimeWheel(view, config);
        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only tv_cancel and tv_sure are registered with this listener.
        if(id == R.id.tv_cancel) {
            dismiss();
        } else if(id == R.id.tv_sure) {
            confirm();
        }

    }

    void confirm() {
        // getInstance uses the default time zone, so the wheel values are read as local time.
        Calendar c = Calendar.getInstance();
        //先清除所有字段
        c.clear();
        c.set(Calendar.YEAR, picker.getYear());
        // Calendar.MONTH counts from 0, so a wheel month of 3 becomes 2, which is March.
        c.set(Calendar.MONTH, picker.getMonth() - 1);
        c.set(Calendar.DAY_OF_MONTH, picker.getDay());
        c.set(Calendar.HOUR_OF_DAY, picker.getHour());
        c.set(Calendar.MINUTE, picker.getMinute());

        selectedMillis = c.getTimeInMillis();

        // Without an interceptor the dialog always closes. With one, it closes only when onTimeSet
        // returns true, which is called with null as the first argument. Returning false keeps the
        // picker open.
        if(config.interceptor == null || config.interceptor.onTimeSet(null, selectedMillis)) {
            dismiss();
        }
    }
}
