/*
 * Connects a GluProductDetailReplyActivity to its layout: the constructor finds top_v, reply_et
 * and comment_btn under a source view, assigns them to the activity's fields and sends clicks on
 * top_v and comment_btn to onViewClicked. The two clicked views are also held here so that unbind
 * can detach their listeners once the activity's fields are cleared. A second unbind throws.
 */
package com.pack.peopleglutton.ui.glutton.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

public class GluProductDetailReplyActivity_ViewBinding implements Unbinder {
    private GluProductDetailReplyActivity target;

    /**
     * These references exist only so unbind can reach the views after it has nulled the activity's
     * fields.
     */
    private View topView;
    private View commentView;

    @UiThread
    public GluProductDetailReplyActivity_ViewBinding(GluProductDetailReplyActivity target) {
        // The decor view is the search root, so this must run after the activity's content view is
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GluProductDetailReplyActivity_ViewBinding(final GluProductDetailReplyActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.top_v, "field 'topV' and method 'onViewClicked'");
        target.topV = view;
        topView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.replyEt = Utils.findRequiredViewAsType(source, R.id.reply_et, "field 'replyEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.comment_btn, "field 'commentBtn' and method 'onViewClicked'");
        target.commentBtn = Utils.castView(view, R.id.comment_btn, "field 'commentBtn'", TextView.class);
        commentView = view;
        // The debouncing listener ignores a repeat tap that arrives before the previous one is
        // handled, so a fast double tap on send calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GluProductDetailReplyActivity target = this.target;
        // The null check makes unbind single-use; target is cleared right after, before any field
        // is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topV = null;
        target.replyEt = null;
        target.commentBtn = null;

        // Clearing the listeners releases the activity captured by the anonymous click classes.
        topView.setOnClickListener(null);
        topView = null;
        commentView.setOnClickListener(null);
        commentView = null;
    }
}
