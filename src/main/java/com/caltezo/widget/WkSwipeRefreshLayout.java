package com.caltezo.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh container; callers use only the SwipeRefreshLayout API.
 */
public class WkSwipeRefreshLayout extends SwipeRefreshLayout {

    public WkSwipeRefreshLayout(Context context) {
        super(context);
    }

    public WkSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
