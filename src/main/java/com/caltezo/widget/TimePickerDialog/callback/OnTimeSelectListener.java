package com.caltezo.widget.TimePickerDialog.callback;

import com.caltezo.widget.TimePickerDialog.Picker;
import com.caltezo.widget.TimePickerDialog.data.PickerCallback;

/**
 * Receives the confirmed time in milliseconds. Returning false keeps the picker open.
 */
public interface OnTimeSelectListener extends PickerCallback {
    @Override
    boolean onTimeSelect(Picker picker, long date);
}
