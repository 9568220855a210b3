/*
 * Shows a clear icon at the end of the field only while the field has focus and text, and empties
 * the field when a finger lifts over that icon. The icon comes from the layout's end drawable or a
 * platform default. updateClearIcon runs on creation, on each text change and on each focus
 * change, and moves the icon into and out of the right compound-drawable slot. One TextWatcher
 * both refreshes the icon and forwards all three callbacks to the optional OnTextChangedListener.
 */
package com.caltezo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear icon at its end. The icon shows while the field has focus and text; a tap
 * on it empties the field. Text changes are also reported to an OnTextChangedListener.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;
    private OnTextChangedListener onTextChangedListener;

    public ClearEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A drawable set in the layout as drawableRight/End is used as the clear icon.
        Drawable[] drawables = getCompoundDrawablesRelative();
        clearDrawable = drawables[2] != null ? drawables[2] : getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The default size is 1.2 times the text size in pixels, so 40 px text gives a 48 px
        // square. It is applied only to a drawable that has no bounds yet, such as a freshly
        // loaded default.
        int size = (int) (getTextSize() * 1.2f);
        if (clearDrawable.getIntrinsicWidth() > 0 && clearDrawable.getBounds().isEmpty()) {
            clearDrawable.setBounds(0, 0, size, size);
        }
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.afterTextChanged(s);
                }
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clearDrawable != null && getCompoundDrawables()[2] != null) {
            // The hit area runs from the icon's left edge to the view's right edge. For example,
            // width 600, right padding 20 and a 48 px icon make any x from 532 on count as a tap
            // on the icon.
            int iconLeft = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= iconLeft) {
                // setText goes through the TextWatcher, so the icon hides and the listener hears
                // of the change. Returning true keeps this up event from reaching the EditText.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        if (clearDrawable == null) {
            return;
        }
        // The left, top and bottom drawables stay as they are; only the right slot changes.
        boolean show = hasFocus() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    public interface OnTextChangedListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
