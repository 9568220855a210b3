// Stand-in for the AMap navigation view (renderer): an empty view with a close button; it follows the lifecycle calls,
// reports itself loaded after onCreate and routes the close button through the listener's back click (not consumed:
// navigation cancel).
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Shows only a close button and draws no map or route, unlike the AMap navigation view. A click
 * asks the listener's onNaviBackClick and calls onNaviCancel when that returns false.
 */
public class AMapNaviView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapNaviViewListener listener;
    private boolean resumed;
    private boolean destroyed;

    public AMapNaviView(Context context) {
        super(context);
        addCloseButton(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCloseButton(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addCloseButton(context);
    }

    private void addCloseButton(Context context) {
        Button close = new Button(context);
        close.setText("×");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !listener.onNaviBackClick()) listener.onNaviCancel();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onNaviViewLoaded();
            }
        });
    }

    /**
     * Only sets a flag; no rendering is resumed or paused, unlike the AMap view.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
    }
}
