package com.caltezo.widget.TimePickerDialog.listener;

import com.caltezo.widget.TimePickerDialog.Picker;

/**
 * Sees the confirmed time before the picker closes; returning false keeps it open.
 */
public interface TimeSetInterceptor {
    boolean onTimeSet(Picker picker, long millis);
}
