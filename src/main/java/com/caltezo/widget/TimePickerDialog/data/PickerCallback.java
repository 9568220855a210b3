package com.caltezo.widget.TimePickerDialog.data;

import com.caltezo.widget.TimePickerDialog.Picker;

/**
 * Receives the time the user confirmed. Returning false keeps the picker open.
 */
public interface PickerCallback {
    boolean onTimeSelect(Picker picker, long millis);
}
