package com.caltezo.widget.TimePickerDialog.data;

/**
 * Which columns a TimePickerDialog shows.
 */
public enum PickerType {
    /** year, month, day, hour, minute */
    ALL,
    /** year and month */
    YEAR_MONTH
}
