/*
 * Connects GluFoodFragment to its layout: the constructor finds the required views by id and casts
 * them into the fragment's fields, and routes clicks on iv_clear, ll_location, iv_filter and
 * ll_search to the fragment's single onViewClicked, which receives the tapped view. The clickable
 * views are also kept here so unbind can remove their listeners after nulling the fragment's
 * fields. unbind is allowed once; a second call throws IllegalStateException.
 */
package com.pack.peopleglutton.ui.glutton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.WkSwipeRefreshLayout;
import com.pack.peopleglutton.R;

public class GluFoodFragment_ViewBinding implements Unbinder {
  private GluFoodFragment target;

  /**
   * Kept only so unbind can detach the listener; the fragment's own ivClear field is nulled
   * separately.
   */
  private View ivClearView;

  private View llLocationView;

  private View ivFilterView;

  private View llSearchView;

  @UiThread
  public GluFoodFragment_ViewBinding(final GluFoodFragment target, View source) {
    this.target = target;

    View view;
    target.llContentSearch = Utils.findRequiredViewAsType(source, R.id.ll_content_search, "field 'llContentSearch'", LinearLayout.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    // findRequiredView plus castView is used instead of findRequiredViewAsType because the same
    // view is needed both as a typed field and as the holder of the click listener.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    // DebouncingOnClickListener drops taps that come in quick succession, so one fast double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'onViewClicked'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    llLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_filter, "field 'ivFilter' and method 'onViewClicked'");
    target.ivFilter = Utils.castView(view, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
    ivFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rlTitlebar'", LinearLayout.class);
    target.rlTitlebarLayout = Utils.findRequiredViewAsType(source, R.id.rl_titlebar_layout, "field 'rlTitlebarLayout'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", WkSwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // ll_search has no field in the fragment; it is looked up only to receive the click, so the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onViewClicked'");
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GluFoodFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContentSearch = null;
    target.tvSearch = null;
    target.ivClear = null;
    target.tvLocation = null;
    target.llLocation = null;
    target.ivFilter = null;
    target.rlTitlebar = null;
    target.rlTitlebarLayout = null;
    target.mSwipeRefreshLayout = null;
    target.recyclerView = null;

    // Listeners are removed through the views held here, after the fields are cleared, so the
    // views no longer reach the fragment through their click callbacks.
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    llLocationView.setOnClickListener(null);
    llLocationView = null;
    ivFilterView.setOnClickListener(null);
    ivFilterView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;
  }
}
