/*
 * Connects the fragment's two annotated fields, the content container and the list, to views found
 * by id in the inflated layout, and clears them on unbind. Each lookup casts the view to the
 * field's type, and unbind may run only once.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.pack.peopleglutton.R;

public class GluShopMainGluttonFragment_ViewBinding implements Unbinder {
    private GluShopMainGluttonFragment target;

    @UiThread
    public GluShopMainGluttonFragment_ViewBinding(GluShopMainGluttonFragment target, View source) {
        this.target = target;

        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.idStickynavlayoutInnerscrollview = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'idStickynavlayoutInnerscrollview'", RecyclerViewWithFooter.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GluShopMainGluttonFragment target = this.target;
        // A null target means unbind has already run, so a repeated call fails instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llContent = null;
        target.idStickynavlayoutInnerscrollview = null;
    }
}
