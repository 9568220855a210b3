package com.caltezo.widget.TimePickerDialog.model;

/**
 * Which columns a TimeWheel shows.
 */
public enum Type {
    /** year, month, day, hour, minute */
    ALL,
    /** year, month, day */
    YEAR_MONTH_DAY,
    /** year, month */
    YEAR_MONTH
}
