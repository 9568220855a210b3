package com.caltezo.widget.TimePickerDialog.listener;

import com.caltezo.widget.TimePickerDialog.TimePickerDialog;

/**
 * Receives the confirmed time of a TimePickerDialog. Returning false keeps the dialog open.
 */
public interface OnDateSetListener {
    boolean onDateSet(TimePickerDialog timePickerView, long millSeconds);
}
