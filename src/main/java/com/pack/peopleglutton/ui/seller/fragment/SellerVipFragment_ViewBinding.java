/*
 * Binds SellerVipFragment's views and its open-button click. The constructor looks up each id in
 * source, casts the view to the field's type and assigns it, failing with the quoted field name if
 * a view is missing or of the wrong type. The tv_open view is kept so that unbind can detach its
 * debounced listener, which forwards to onViewClicked. unbind clears every field and the target;
 * calling it twice throws IllegalStateException.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.TitleBarLayout;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.widget.ExpandGridView;

public class SellerVipFragment_ViewBinding implements Unbinder {
  private SellerVipFragment target;

  /**
   * Kept separately because unbind nulls the fragment's tvOpen field but still has to remove the
   * listener from this view.
   */
  private View tvOpenView;

  @UiThread
  public SellerVipFragment_ViewBinding(final SellerVipFragment target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarLayout.class);
    target.titlebarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'titlebarLayout'", RelativeLayout.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.llType = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'llType'", LinearLayout.class);
    target.expandgridviewType = Utils.findRequiredViewAsType(source, R.id.expandgridview_type, "field 'expandgridviewType'", ExpandGridView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // One lookup serves both the tvOpen field and the onViewClicked handler, and the description
    // names both in a missing-view error.
    View view = Utils.findRequiredView(source, R.id.tv_open, "field 'tvOpen' and method 'onViewClicked'");
    target.tvOpen = Utils.castView(view, R.id.tv_open, "field 'tvOpen'", TextView.class);
    tvOpenView = view;
    // The debouncing listener filters clicks that arrive in quick succession before calling
    // doClick, so one tap opens the pay dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerVipFragment target = this.target;
    // The target is cleared first so that a second unbind fails fast instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.titlebarLayout = null;
    target.svContent = null;
    target.ivImage = null;
    target.tvName = null;
    target.tvTime = null;
    target.llType = null;
    target.expandgridviewType = null;
    target.tvTip = null;
    target.tvOpen = null;

    tvOpenView.setOnClickListener(null);
    tvOpenView = null;
  }
}
