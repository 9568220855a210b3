/*
 * Shows a message dialog with two buttons and reduces every way of leaving it to one
 * ConfirmCallback call: the positive button reports onConfirm, while the negative button and back
 * both reach onCancel through the single cancel listener.
 */
package com.caltezo.cache;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Simple dialogs.
 */
public class DialogUtils {

    /**
     * A dialog with the message and "取消" / "确定" buttons. "确定" calls onConfirm; "取消", back or
     * touching outside calls onCancel.
     */
    public static void showConfirmDialog(Context context, String message, final ConfirmCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // dismiss, unlike cancel, does not fire the OnCancelListener, so
                        // confirming never also reports onCancel; with a null callback the button
                        // only closes the dialog.
                        if (callback != null) callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel rather than dismiss, so this button goes through the
                        // OnCancelListener below and onCancel is reported in one place for button
                        // and back alike.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Null callback is allowed; the dialog then just closes.
                        if (callback != null) callback.onCancel();
                    }
                })
                .show();
    }
}
