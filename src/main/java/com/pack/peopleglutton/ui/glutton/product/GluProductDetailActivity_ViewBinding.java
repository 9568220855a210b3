/*
 * Connects a GluProductDetailActivity to the views in its layout: the constructor looks up each id
 * under a source view, assigns the results to the activity's fields, and attaches click listeners
 * to the send text and the back icon. Both listeners forward to the activity's onViewClicked,
 * which tells them apart by view id. The two clickable views are also kept in private fields so
 * that unbind can detach their listeners. unbind clears every field it set and works only once per
 * binding.
 */
package com.pack.peopleglutton.ui.glutton.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.pack.peopleglutton.R;

public class GluProductDetailActivity_ViewBinding implements Unbinder {
    private GluProductDetailActivity target;

    /**
     * Kept only so unbind can remove the send listener; the activity's own tvSend field is nulled
     * there as well.
     */
    private View sendView;
    private View backView;

    @UiThread
    public GluProductDetailActivity_ViewBinding(GluProductDetailActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GluProductDetailActivity_ViewBinding(final GluProductDetailActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerViewWithFooter.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        View view;
        // One lookup serves both the field and the listener, so the same view instance gets the
        // cast and the click handler.
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
        target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
        sendView = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous click
        // has been handled, so a double tap on send reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        // viewTop is stored as a plain View, so no type check or cast is applied to it.
        target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
        view = Utils.findRequiredView(source, R.id.iv_first_back, "field 'ivFirstBack' and method 'onViewClicked'");
        target.ivFirstBack = Utils.castView(view, R.id.iv_first_back, "field 'ivFirstBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlFirstTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_first_titlebar, "field 'rlFirstTitlebar'", RelativeLayout.class);
        target.rlFirstTitlebarLayout = Utils.findRequiredViewAsType(source, R.id.rl_first_titlebar_layout, "field 'rlFirstTitlebarLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GluProductDetailActivity target = this.target;
        // A second unbind call fails here rather than dereferencing null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.etContent = null;
        target.tvSend = null;
        target.llContent = null;
        target.viewTop = null;
        target.ivFirstBack = null;
        target.rlFirstTitlebar = null;
        target.rlFirstTitlebarLayout = null;

        // Removing the listeners drops the anonymous classes' references to the activity, which
        // would otherwise stay reachable through the views.
        sendView.setOnClickListener(null);
        sendView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
