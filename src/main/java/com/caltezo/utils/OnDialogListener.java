package com.caltezo.utils;

/**
 * Answer of a confirm dialog (DialogUtils.showConfirmDialog).
 */
public interface OnDialogListener {
    void onConfirm();

    void onCancel();
}
