package com.caltezo.utils;

/**
 * Answer of a confirm dialog (DialogUtils.showConfirmDialog).
 */
public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
