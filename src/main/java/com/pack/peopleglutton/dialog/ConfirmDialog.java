/*
 * Shows a centered dialog that back or outside taps can't close, configured by chained setters
 * before it is shown. setUiBeforShow copies the stored title, content, checkbox and button texts
 * into the views found by onCreateView, so the setters must run before it. mode picks between a
 * single know button (0) and a no/yes pair (1). Each button calls its matching ConfirmListener
 * method, if a listener is set, and then dismisses. Checkbox changes are forwarded without closing
 * the dialog.
 */
package com.pack.peopleglutton.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.pack.peopleglutton.R;

public class ConfirmDialog extends BaseDialog<ConfirmDialog> implements View.OnClickListener {
    private TextView titleTv;
    private TextView contentTv;
    private CheckBox checkBox;
    private TextView knowTv;

    private LinearLayout yesNoLayout;
    private TextView noTv;
    private TextView yesTv;

    private Context context;

    private String title;
    private String content;
    private String noText;
    private String yesText;

    private boolean showCheckBox = false;
    private String checkBoxText;

    private int mode = 0;       //0 单个按钮  1 是/否两个按钮

    private ConfirmListener confirmListener;

    public ConfirmDialog(Context context) {
        super(context);
        // With both flags false, the dialog can only be closed through one of its buttons.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_iknow, null);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        contentTv = (TextView) view.findViewById(R.id.content_tv);
        checkBox = (CheckBox) view.findViewById(R.id.next_noagain_cb);
        knowTv = (TextView) view.findViewById(R.id.know_tv);

        yesNoLayout = (LinearLayout) view.findViewById(R.id.yes_no_layout);
        noTv = (TextView) view.findViewById(R.id.no_tv);
        yesTv = (TextView) view.findViewById(R.id.yes_tv);
        return view;
    }

    @Override
    public void setUiBeforShow() {

        titleTv.setText(title);
        contentTv.setText(content);

        // When showCheckBox is false the box is hidden and no change listener is attached, so
        // onCheckChanged is never called.
        if (showCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
            // A null or empty checkBoxText keeps the label from the layout.
            if (!TextUtils.isEmpty(checkBoxText)) {
                checkBox.setText(checkBoxText);
            }
            // Each run of setUiBeforShow installs a new change listener, replacing the old one.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (confirmListener != null) {
                        confirmListener.onCheckChanged(b);
                    }
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // For any mode other than 0 or 1, neither branch runs: visibilities stay as in the layout
        // and no button gets this click listener.
        if (mode == 0) {
            yesNoLayout.setVisibility(View.GONE);
            knowTv.setVisibility(View.VISIBLE);
            knowTv.setOnClickListener(this);
        } else if (mode == 1) {
            knowTv.setVisibility(View.GONE);
            yesNoLayout.setVisibility(View.VISIBLE);
            // noText and yesText are only applied in mode 1; in mode 0 the pair stays hidden.
            noTv.setText(noText);
            yesTv.setText(yesText);

            noTv.setOnClickListener(this);
            yesTv.setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View view) {
        // Only know_tv, no_tv and yes_tv are registered with this listener, so these three cases
        // cover every click that reaches here.
        switch (view.getId()) {
            case R.id.know_tv:
                if (confirmListener != null) {
                    confirmListener.onKnow();
                }
                break;

            case R.id.no_tv:
                if (confirmListener != null) {
                    confirmListener.onNo();
                }
                break;

            case R.id.yes_tv:
                if (confirmListener != null) {
                    confirmListener.onYes();
                }
                break;
        }

        // Dismissal comes after the callback, so the listener runs while the dialog is still
        // showing.
        dismiss();
    }

    public interface ConfirmListener {
        void onKnow();      //mode = 0

        void onNo();        //mode = 1

        void onYes();       //mode = 1

        void onCheckChanged(boolean isChecked);
    }

    public ConfirmDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setContentText(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog setNoText(String noText) {
        this.noText = noText;
        return this;
    }

    public ConfirmDialog setYesText(String yesText) {
        this.yesText = yesText;
        return this;
    }

    public ConfirmDialog setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        return this;
    }

    public ConfirmDialog setCheckBoxText(String checkBoxText) {
        this.checkBoxText = checkBoxText;
        return this;
    }

    public ConfirmDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ConfirmDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }
}
