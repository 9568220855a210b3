/*
 * Hides or shows the soft keyboard for an activity through InputMethodManager, working from the
 * focused view when there is one; a null activity or a missing input service makes both calls
 * return without effect.
 */
package com.caltezo.cache;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard of an activity's focused view.
 */
public class KeyboardUtils {

    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // hideSoftInputFromWindow needs only a window token, so with nothing focused the decor
        // view's token stands for the whole window.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Same as hideSoftInput. */
    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showSoftInput(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View view = activity.getCurrentFocus();
        // showSoftInput needs a focused view to target; with none, the window's soft input mode is
        // set instead, which asks for the keyboard whenever this window has focus.
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
