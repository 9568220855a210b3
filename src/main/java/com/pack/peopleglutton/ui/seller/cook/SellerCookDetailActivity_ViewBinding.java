/*
 * Binds a cook detail screen's views to the target activity's fields by looking each one up by id
 * under a root view and casting it to the field's type. Three of the views (ll_more, tv_up_down
 * and tv_edit) also get a debouncing click listener that forwards to the target's single
 * onViewClicked handler, which must tell them apart by view id. The binding holds the target and
 * those three clickable views until unbind, which clears every field and detaches the listeners.
 * One instance is meant to be unbound exactly once.
 */
package com.pack.peopleglutton.ui.seller.cook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.pack.peopleglutton.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SellerCookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and a second unbind uses that null to detect the
   * repeat and fail.
   */
  private SellerCookDetailActivity target;

  /**
   * Kept apart from target.llMore so that unbind can still reach the view to remove its listener
   * after the target's fields are nulled.
   */
  private View viewLlMore;

  private View viewTvEdit;

  private View viewTvUpDown;

  @UiThread
  public SellerCookDetailActivity_ViewBinding(SellerCookDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SellerCookDetailActivity_ViewBinding(final SellerCookDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each "required" lookup fails with an exception carrying the quoted description if the id is
    // absent or the view has another type, rather than leaving the field null.
    target.recyclerviewCook = Utils.findRequiredViewAsType(source, R.id.recyclerview_cook, "field 'recyclerviewCook'", RecyclerView.class);
    // Clickable views are fetched once as a plain View, then cast for the field and also kept for
    // listener cleanup.
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    viewLlMore = view;
    // All three clickable views route to the same target.onViewClicked; the debouncing base class
    // drops a click that arrives while an earlier click is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llCook = Utils.findRequiredViewAsType(source, R.id.ll_cook, "field 'llCook'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tagFlowLayoutCookType = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_cook_type, "field 'tagFlowLayoutCookType'", TagFlowLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvDotime = Utils.findRequiredViewAsType(source, R.id.tv_dotime, "field 'tvDotime'", TextView.class);
    target.llImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'llImg'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.llMaterial = Utils.findRequiredViewAsType(source, R.id.ll_material, "field 'llMaterial'", LinearLayout.class);
    target.tagFlowLayoutCookMaterial = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_cook_material, "field 'tagFlowLayoutCookMaterial'", TagFlowLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvCarpart = Utils.findRequiredViewAsType(source, R.id.tv_carpart, "field 'tvCarpart'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_up_down, "field 'tvUpDown' and method 'onViewClicked'");
    target.tvUpDown = Utils.castView(view, R.id.tv_up_down, "field 'tvUpDown'", TextView.class);
    viewTvUpDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    viewTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerCookDetailActivity target = this.target;
    // Guards against double unbinding: the first call empties this.target, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerviewCook = null;
    target.llMore = null;
    target.llCook = null;
    target.tvName = null;
    target.tagFlowLayoutCookType = null;
    target.tvPrice = null;
    target.tvDotime = null;
    target.llImg = null;
    target.tvContent = null;
    target.llMaterial = null;
    target.tagFlowLayoutCookMaterial = null;
    target.tvPhone = null;
    target.tvCarpart = null;
    target.tvLocation = null;
    target.tvUpDown = null;
    target.tvEdit = null;
    target.llContent = null;
    target.mapView = null;

    // Listener removal uses the stored view references because the matching target fields were
    // nulled just above.
    viewLlMore.setOnClickListener(null);
    viewLlMore = null;
    viewTvUpDown.setOnClickListener(null);
    viewTvUpDown = null;
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
  }
}
