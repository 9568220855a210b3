package com.caltezo.widget.TimePickerDialog.data;

import java.util.Calendar;

/**
 * A point in time for the picker's bounds and default, split into calendar fields (month 1-based)
 * in the device's time zone.
 */
public class PickerTime {
    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;

    public PickerTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
    }
}
