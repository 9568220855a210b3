/*
 * Lets the user show or hide a password by tapping an icon in the right compound-drawable slot.
 * init forces password input, keeps a right drawable given by attributes or falls back to a
 * platform eye icon, and starts masked. A finger release over the icon's strip flips visible and
 * reapplies masking while keeping the cursor position.
 */
package com.caltezo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Password field with an eye icon at its end; a tap on the icon shows or hides the password.
 * It starts hidden.
 */
public class TogglePasswordVisibilityEditText extends AppCompatEditText {

    private Drawable toggleDrawable;
    /**
     * False masks the text, and the icon is drawn dimmed.
     */
    private boolean visible;

    public TogglePasswordVisibilityEditText(Context context) {
        super(context);
        init(context);
    }

    public TogglePasswordVisibilityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TogglePasswordVisibilityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Index 2 is the right drawable; one set by the layout becomes the toggle icon.
        toggleDrawable = getCompoundDrawables()[2];
        if (toggleDrawable == null) {
            // mutate gives this view its own drawable state, so the alpha set later does not fade
            // the icon in other views.
            toggleDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_view).mutate();
            // setCompoundDrawables uses the drawable's bounds, so the fallback icon needs them;
            // e.g. 40 px text gives a 48 px square.
            int size = (int) (getTextSize() * 1.2f);
            toggleDrawable.setBounds(0, 0, size, size);
        }
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], toggleDrawable, d[3]);
        applyVisibility();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && toggleDrawable != null) {
            // The hit area runs from the icon's left edge to the view's right edge over the full
            // height; e.g. width 600, padding 24, icon 48 makes x ≥ 528 toggle.
            int iconLeft = getWidth() - getPaddingRight() - toggleDrawable.getBounds().width();
            if (event.getX() >= iconLeft) {
                visible = !visible;
                applyVisibility();
                // The tap is consumed, so it does not reach the normal edit-text handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void applyVisibility() {
        // The cursor end is saved first and restored after the transformation changes, if it still
        // lies inside the text.
        int selection = getSelectionEnd();
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // 255 is fully opaque while shown; 120 dims the icon while masked.
        toggleDrawable.setAlpha(visible ? 255 : 120);
        if (selection >= 0 && selection <= length()) {
            setSelection(selection);
        }
    }
}
