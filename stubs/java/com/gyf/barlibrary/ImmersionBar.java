// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, the support-library line; not served): with(...) picks the
// activity (or the fragment's activity), the chain methods collect the style, init() applies it to the window
// (content drawn under a transparent status bar, dark status-bar icons, content padded below the bar, window resized
// for the keyboard), destroy() lets go of the activity. getStatusBarHeight reads the framework's status_bar_height
// dimension.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private Activity activity;
    private boolean darkFont;
    private float darkAlpha;
    private boolean fitsSystemWindows;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /**
     * Dark status-bar icons; where the system cannot draw them dark, the bar is darkened by statusAlpha (0..1)
     * instead so that its light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        darkAlpha = statusAlpha;
        return this;
    }

    /** true pads the activity's content below the status bar. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** true resizes the window when the soft keyboard shows. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            int visibility = decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            int barColor = Color.TRANSPARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                visibility = darkFont ? visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        : visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (darkFont) {
                barColor = Color.argb(Math.round(Math.max(0f, Math.min(1f, darkAlpha)) * 255), 0, 0, 0);
            }
            decor.setSystemUiVisibility(visibility);
            window.setStatusBarColor(barColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitsSystemWindows);
            root.requestApplyInsets();
        }
        if (keyboardEnable) {
            int mode = window.getAttributes().softInputMode;
            window.setSoftInputMode((mode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Lets go of the activity; init() does nothing afterwards. */
    public void destroy() {
        activity = null;
    }

    /** Height of the status bar in pixels (0 if the system does not say). */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
