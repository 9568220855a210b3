/*
 * Binds the eight views of GluExerciseDetailActivity from a root view to the activity's fields by
 * id, and clears them again on unbind. The one-argument constructor uses the window's decor view
 * as that root. Each lookup is required, so a view that is missing or has the wrong type fails at
 * bind time.
 */
package com.pack.peopleglutton.ui.glutton.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GluExerciseDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; the null check in unbind relies on this.
     */
    private GluExerciseDetailActivity target;

    @UiThread
    public GluExerciseDetailActivity_ViewBinding(GluExerciseDetailActivity target) {
        // Looks the views up in the whole window, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GluExerciseDetailActivity_ViewBinding(GluExerciseDetailActivity target, View source) {
        this.target = target;

        // The string in each call names the field for Butter Knife's error message when the view
        // is absent or has another type.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
        target.tvLimitTime = Utils.findRequiredViewAsType(source, R.id.tv_limit_time, "field 'tvLimitTime'", TextView.class);
        target.llImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'llImg'", LinearLayout.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tagFlowLayoutCookType = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_cook_type, "field 'tagFlowLayoutCookType'", TagFlowLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GluExerciseDetailActivity target = this.target;
        // A second unbind throws here instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops them holding views once the bindings are released.
        target.tvName = null;
        target.tvPrice = null;
        target.tvOldPrice = null;
        target.tvLimitTime = null;
        target.llImg = null;
        target.tvContent = null;
        target.tagFlowLayoutCookType = null;
        target.llContent = null;
    }
}
