package com.caltezo.widget.TimePickerDialog.config;

import android.graphics.Color;

import com.caltezo.widget.TimePickerDialog.Picker;
import com.caltezo.widget.TimePickerDialog.data.PickerCallback;
import com.caltezo.widget.TimePickerDialog.data.PickerTime;
import com.caltezo.widget.TimePickerDialog.listener.TimeSetInterceptor;
import com.caltezo.widget.TimePickerDialog.model.Type;

/**
 * Settings of one time picker. Colors are color values. Unset bounds mean: start 1970-01-01,
 * end 100 years from now, default now.
 * <p>
 * The interceptor starts as one that hands the confirmed time to {@link #callback}, so a picker
 * that only reports to its interceptor still reaches the caller's callback; a caller that sets its
 * own interceptor replaces this.
 */
public class PickerConfig {
    public PickerCallback callback;

    public int toolbarColor = 0xFFFFC541;
    public int cancelColor = Color.WHITE;
    public int sureColor = Color.WHITE;
    public int titleColor = Color.WHITE;
    public int dividerColor = 0xFFE5E5E5;
    public int wheelTextNormalColor = 0xFF999999;
    public int wheelTextSelectedColor = 0xFF333333;
    /** sp */
    public int wheelTextSize = 15;

    public String cancelText = "取消";
    public String sureText = "确定";
    public String titleText = "";
    public String yearLabel = "年";
    public String monthLabel = "月";
    public String dayLabel = "日";
    public String hourLabel = "时";
    public String minuteLabel = "分";

    public boolean cyclic = true;
    public Type type = Type.ALL;

    public PickerTime startTime;
    public PickerTime endTime;
    public PickerTime defaultTime;

    public TimeSetInterceptor interceptor = new TimeSetInterceptor() {
        @Override
        public boolean onTimeSet(Picker picker, long millis) {
            return callback == null || callback.onTimeSelect(picker, millis);
        }
    };
}
