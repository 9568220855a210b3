/*
 * Butter Knife binding for the fragment: the constructor finds the inner-scroll RecyclerView in
 * the given root view and stores it in the fragment's field, and unbind clears that field.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

public class SellerIndexCookbookFragment_ViewBinding implements Unbinder {
    private SellerIndexCookbookFragment target;

    @UiThread
    public SellerIndexCookbookFragment_ViewBinding(SellerIndexCookbookFragment target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a RecyclerView, using the quoted field name in
        // the message.
        target.idStickynavlayoutInnerscrollview = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'idStickynavlayoutInnerscrollview'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SellerIndexCookbookFragment target = this.target;
        // Binding can be cleared only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idStickynavlayoutInnerscrollview = null;
    }
}
