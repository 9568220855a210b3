package com.caltezo.widget.TimePickerDialog;

/**
 * A date-time picker's current selection. Month is 1-based.
 */
public interface Picker {
    int getYear();

    int getMonth();

    int getDay();

    int getHour();

    int getMinute();
}
