/*
 * Butter Knife binding for the coupon fragment: the constructor finds the required list view in
 * the inflated root and stores it in the fragment field, and unbind clears that field.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.pack.peopleglutton.R;

public class SellerIndexCouponFragment_ViewBinding implements Unbinder {
  private SellerIndexCouponFragment fragment;

  @UiThread
  public SellerIndexCouponFragment_ViewBinding(SellerIndexCouponFragment fragment, View source) {
    this.fragment = fragment;

    fragment.idStickynavlayoutInnerscrollview = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'idStickynavlayoutInnerscrollview'", RecyclerViewWithFooter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerIndexCouponFragment fragment = this.fragment;
    // A second unbind finds fragment already null and throws, so each binding can be cleared only
    // once.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.idStickynavlayoutInnerscrollview = null;
  }
}
