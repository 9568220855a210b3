/*
 * Binds SellerIndexGluttonFragment's content container and list by id, failing if either view is
 * missing or has another type. unbind clears both fields and throws if the bindings were already
 * cleared.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.pack.peopleglutton.R;

public class SellerIndexGluttonFragment_ViewBinding implements Unbinder {
    private SellerIndexGluttonFragment target;

    @UiThread
    public SellerIndexGluttonFragment_ViewBinding(SellerIndexGluttonFragment target, View source) {
        this.target = target;

        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.idStickynavlayoutInnerscrollview = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'idStickynavlayoutInnerscrollview'", RecyclerViewWithFooter.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SellerIndexGluttonFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields are cleared, so a second unbind reaches the exception above.
        this.target = null;

        target.llContent = null;
        target.idStickynavlayoutInnerscrollview = null;
    }
}
