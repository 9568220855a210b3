/*
 * Fills the feedback activity's two checkboxes, its text field and its submit view from the
 * activity's view tree. Clicks on submit go through a debouncing listener to the activity's
 * onViewClick. unbind later clears every field and the listener, and it works only once.
 */
package com.pack.peopleglutton.ui.sys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity activity;
    private View submitView;

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        // This form uses the window's decor view as the search root, so it only works after the
        // activity has set its content view; otherwise the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedBackActivity_ViewBinding(final FeedBackActivity activity, View source) {
        this.activity = activity;
        activity.mCbSys = Utils.findRequiredViewAsType(source, R.id.cb_sys, "field 'mCbSys'", CheckBox.class);
        activity.mCbOther = Utils.findRequiredViewAsType(source, R.id.cb_other, "field 'mCbOther'", CheckBox.class);
        activity.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_contnet, "field 'mEtContent'", EditText.class);
        // The submit view is kept in a field so unbind can detach its listener later. The "method
        // 'onViewClick'" text names the missing binding in the error raised if the id is absent.
        submitView = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClick'");
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap on
        // submit reaches onViewClick once.
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackActivity target = this.activity;
        // The first unbind nulls the activity reference, so any second call lands here and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.mCbSys = null;
        target.mCbOther = null;
        target.mEtContent = null;

        // Clearing the listener drops the anonymous class's reference to the activity.
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
