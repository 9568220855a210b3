/*
 * Shows a centred text-entry dialog and reports the outcome to one listener. Confirm reads and
 * trims the text, closes the dialog and clears the field, and only then calls onConfirm. Cancel
 * closes, clears and calls onCancel, so each showing starts with an empty field.
 */
package com.caltezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centred dialog with a title, a multi-line input and cancel/confirm buttons. Confirm hands the
 * entered text (trimmed) to the listener; both buttons close the dialog and clear the input.
 */
public class InputMsgDialog extends Dialog {

    private final TextView titleTv;
    private final EditText inputEt;
    private OnDialogClickListener listener;

    public InputMsgDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DialogViews.dp(context, 16);
        LinearLayout panel = DialogViews.panel(context);

        titleTv = DialogViews.text(context, 17, Color.BLACK);
        titleTv.setPadding(pad, pad, pad, 0);
        panel.addView(titleTv);

        inputEt = new EditText(context);
        // At least three lines tall, with the text starting at the top-left instead of the centre.
        inputEt.setMinLines(3);
        inputEt.setGravity(Gravity.TOP | Gravity.START);
        // The one-argument setTextSize uses sp.
        inputEt.setTextSize(15);
        LinearLayout.LayoutParams etLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        etLp.setMargins(pad, pad, pad, pad);
        panel.addView(inputEt, etLp);

        panel.addView(DialogViews.divider(context, true));
        TextView cancelTv = DialogViews.text(context, 16, 0xFF999999);
        cancelTv.setText("取消");
        TextView confirmTv = DialogViews.text(context, 16, DialogViews.ACCENT);
        confirmTv.setText("确定");
        panel.addView(DialogViews.buttonRow(context, cancelTv, confirmTv));

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cleared on cancel too, so a draft is not kept for the next show.
                inputEt.setText("");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the field is cleared below, or the listener would always get an
                // empty string; "  hi " becomes "hi" and blank input becomes "".
                String text = inputEt.getText().toString().trim();
                dismiss();
                inputEt.setText("");
                if (listener != null) {
                    listener.onConfirm(text);
                }
            }
        });
        setContentView(panel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same centred, 80%-width, transparent-background window as the confirm dialog.
        DialogViews.centerWindow(this);
    }

    /**
     * Unlike the confirm dialog, an empty title is not hidden here, so the view keeps its padding.
     */
    public InputMsgDialog setTitleText(String title) {
        titleTv.setText(title);
        return this;
    }

    public InputMsgDialog setHintText(String hint) {
        inputEt.setHint(hint);
        return this;
    }

    public InputMsgDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnDialogClickListener {
        void onConfirm(String s);

        void onCancel();
    }
}
