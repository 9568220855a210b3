package com.caltezo.cache;

/**
 * Answer of a confirm dialog (DialogUtils.showConfirmDialog).
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
