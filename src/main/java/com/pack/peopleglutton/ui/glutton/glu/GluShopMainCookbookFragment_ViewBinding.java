/*
 * Connects the fragment's annotated RecyclerView field to the view with the matching id inside a
 * given root, and clears the field again on unbind.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

public class GluShopMainCookbookFragment_ViewBinding implements Unbinder {
  private GluShopMainCookbookFragment target;

  @UiThread
  public GluShopMainCookbookFragment_ViewBinding(GluShopMainCookbookFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view there is not a RecyclerView.
    target.idStickynavlayoutInnerscrollview = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'idStickynavlayoutInnerscrollview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GluShopMainCookbookFragment target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idStickynavlayoutInnerscrollview = null;
  }
}
