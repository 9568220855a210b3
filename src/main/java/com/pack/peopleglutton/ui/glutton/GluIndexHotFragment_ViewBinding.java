/*
 * Connects a GluIndexHotFragment to its swipe-refresh layout and its footer-aware list. The
 * constructor finds each view by id in the given root, checks its type and stores it in the
 * fragment's field. unbind later clears those fields and the held target, so each binding can be
 * undone only once.
 */
package com.pack.peopleglutton.ui.glutton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.WkSwipeRefreshLayout;
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.pack.peopleglutton.R;

public class GluIndexHotFragment_ViewBinding implements Unbinder {
    private GluIndexHotFragment target;

    @UiThread
    public GluIndexHotFragment_ViewBinding(GluIndexHotFragment target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", WkSwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerViewWithFooter.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GluIndexHotFragment target = this.target;
        // A second unbind fails here because the first one already set the target reference to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.recyclerView = null;
    }
}
