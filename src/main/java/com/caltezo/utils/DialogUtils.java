/*
 * Shows a confirm dialog through cache.DialogUtils and passes its answer to a listener of either
 * of two types that have the same two methods, ConfirmListener or OnDialogListener. Each overload
 * wraps its listener in a ConfirmCallback that forwards confirm to confirm and cancel to cancel.
 */
package com.caltezo.utils;

import android.content.Context;

import com.caltezo.cache.ConfirmCallback;

/**
 * Confirm dialogs; hands on to cache.DialogUtils.
 */
public class DialogUtils {

    public static void showConfirmDialog(Context context, String message, final ConfirmListener listener) {
        // A null listener is allowed in both overloads: the dialog still shows, and its answer is
        // dropped.
        com.caltezo.cache.DialogUtils.showConfirmDialog(context, message, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (listener != null) listener.onConfirm();
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }
        });
    }

    public static void showConfirmDialog(Context context, String message, final OnDialogListener listener) {
        com.caltezo.cache.DialogUtils.showConfirmDialog(context, message, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (listener != null) listener.onConfirm();
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }
        });
    }
}
