/*
 * Shows a full-width date-time picker at the bottom of the screen. Builder gathers texts, colors,
 * time range, type and callback into a PickerConfig, and build() hands that config and the other
 * settings to a new fragment. onCreateDialog runs when the fragment is shown. It resolves the
 * color resources, lays out the toolbar, lets TimeWheel add the wheels below it and wires the two
 * buttons. Cancel only dismisses; sure reads the wheels' time in milliseconds and passes it on.
 */
package com.caltezo.widget.TimePickerDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.widget.TimePickerDialog.config.PickerConfig;
import com.caltezo.widget.TimePickerDialog.data.PickerTime;
import com.caltezo.widget.TimePickerDialog.data.PickerType;
import com.caltezo.widget.TimePickerDialog.listener.OnDateSetListener;
import com.caltezo.widget.TimePickerDialog.model.Type;

/**
 * Bottom date-time picker as a DialogFragment, made with {@link Builder}: a toolbar (cancel, title,
 * sure) over the wheels. Sure hands the selected time to the OnDateSetListener and closes unless
 * the listener returns false.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * build() replaces this with the Builder's config; this default applies only to a fragment
     * made without the Builder.
     */
    private PickerConfig config = new PickerConfig();
    private OnDateSetListener onDateSetListener;
    private int wheelTextNormalColorRes;
    private int wheelTextSelectedColorRes;
    private TimeWheel timeWheel;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        // Wheel text colors were given as color resource ids.
        if (wheelTextNormalColorRes != 0) {
            // The color ids are resolved here, not in the Builder, because only now is a Context
            // at hand. A value of 0 means not set and keeps the config's own color.
            config.wheelTextNormalColor = context.getResources().getColor(wheelTextNormalColorRes);
        }
        if (wheelTextSelectedColorRes != 0) {
            config.wheelTextSelectedColor = context.getResources().getColor(wheelTextSelectedColorRes);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setBackgroundColor(config.toolbarColor);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = toolbarText(context, config.cancelText, config.cancelColor, pad);
        TextView title = toolbarText(context, config.titleText, config.titleColor, pad);
        title.setGravity(Gravity.CENTER);
        TextView sure = toolbarText(context, config.sureText, config.sureColor, pad);
        int h = (int) (48 * density);
        toolbar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h));
        // Cancel and sure take the width of their text; the title, with width 0 and weight 1,
        // fills the space left between them.
        toolbar.addView(title, new LinearLayout.LayoutParams(0, h, 1));
        toolbar.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));

        // The toolbar must be added first: root holds no WheelView yet, so TimeWheel appends its
        // row of five wheels below the toolbar.
        timeWheel = new TimeWheel(root, config);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long millis = timeWheel.getMillis();
                // With no listener the dialog simply closes. A listener that returns false keeps
                // it open, with the wheels as they are.
                if (onDateSetListener == null || onDateSetListener.onDateSet(TimePickerDialog.this, millis)) {
                    dismiss();
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Full width plus bottom gravity place the dialog as a strip along the bottom edge of
            // the screen.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        return dialog;
    }

    private static TextView toolbarText(Context context, String text, int color, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    public static class Builder {
        /**
         * Each Builder has one config object, which build() hands to the dialog without copying.
         * So setters called after build() still change that dialog, and two dialogs built from one
         * Builder share the same config.
         */
        private final PickerConfig config = new PickerConfig();
        private OnDateSetListener callBack;
        private int wheelTextNormalColorRes;
        private int wheelTextSelectedColorRes;

        public Builder setCallBack(OnDateSetListener listener) {
            this.callBack = listener;
            return this;
        }

        public Builder setCancelString(String text) {
            config.cancelText = text;
            return this;
        }

        public Builder setSureString(String text) {
            config.sureText = text;
            return this;
        }

        public Builder setTitleString(String text) {
            config.titleText = text;
            return this;
        }

        public Builder setYearText(String text) {
            config.yearLabel = text;
            return this;
        }

        public Builder setMonthText(String text) {
            config.monthLabel = text;
            return this;
        }

        public Builder setDayText(String text) {
            config.dayLabel = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            config.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            // The min, max and current times are stored as PickerTime. When they are left unset,
            // TimeWheel falls back to time 0, now plus 100 years, and now.
            config.startTime = new PickerTime(millis);
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            config.endTime = new PickerTime(millis);
            return this;
        }

        public Builder setCurrentMillseconds(long millis) {
            config.defaultTime = new PickerTime(millis);
            return this;
        }

        /**
         * @param color a color value, used for the toolbar
         */
        public Builder setThemeColor(int color) {
            config.toolbarColor = color;
            return this;
        }

        public Builder setType(PickerType type) {
            // Only YEAR_MONTH is kept. Any other PickerType, null included, becomes ALL, which
            // shows every column.
            config.type = type == PickerType.YEAR_MONTH ? Type.YEAR_MONTH : Type.ALL;
            return this;
        }

        /**
         * @param colorRes a color resource id
         */
        public Builder setWheelItemTextNormalColor(int colorRes) {
            // Stored as an id and resolved in onCreateDialog; leaving it at 0 keeps PickerConfig's
            // default color.
            this.wheelTextNormalColorRes = colorRes;
            return this;
        }

        /**
         * @param colorRes a color resource id
         */
        public Builder setWheelItemTextSelectedColor(int colorRes) {
            this.wheelTextSelectedColorRes = colorRes;
            return this;
        }

        /**
         * @param sp text size in sp
         */
        public Builder setWheelItemTextSize(int sp) {
            config.wheelTextSize = sp;
            return this;
        }

        public TimePickerDialog build() {
            // Each call makes a new fragment carrying this Builder's current listener and color
            // ids.
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = config;
            dialog.onDateSetListener = callBack;
            dialog.wheelTextNormalColorRes = wheelTextNormalColorRes;
            dialog.wheelTextSelectedColorRes = wheelTextSelectedColorRes;
            return dialog;
        }
    }
}
