/*
 * Binds the fragment's annotated fields to views found in the inflated layout, and routes clicks
 * on four views to onViewClicked through debouncing listeners. The constructor does all binding.
 * unbind later clears the fields and listeners, and it must be called only once.
 */
package com.pack.peopleglutton.ui.glutton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.pack.peopleglutton.R;

public class GluIndexFragment_ViewBinding implements Unbinder {
  private GluIndexFragment target;

  /**
   * These clickable views are kept so unbind can remove their listeners. The ll_search view has no
   * fragment field, so this reference is its only handle.
   */
  private View llLocationView;

  private View ivFilterView;

  private View ivClearView;

  private View llSearchView;

  @UiThread
  public GluIndexFragment_ViewBinding(final GluIndexFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or wrong type raises an exception naming the field. A layout that lacks any
    // of these ids fails at bind time.
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'onViewClicked'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    llLocationView = view;
    // The debouncing listener drops a click that arrives right after another. Double taps then
    // cannot open two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.commonTabLayoutTitlebar = Utils.findRequiredViewAsType(source, R.id.common_tab_layout_titlebar, "field 'commonTabLayoutTitlebar'", CommonTabLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_filter, "field 'ivFilter' and method 'onViewClicked'");
    target.ivFilter = Utils.castView(view, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
    ivFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlTitlebarLayout = Utils.findRequiredViewAsType(source, R.id.rl_titlebar_layout, "field 'rlTitlebarLayout'", RelativeLayout.class);
    target.rlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rlTitlebar'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.llContentSearch = Utils.findRequiredViewAsType(source, R.id.ll_content_search, "field 'llContentSearch'", LinearLayout.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // This view is bound only for its click, with no field assignment, because the fragment
    // declares no field for it.
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onViewClicked'");
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GluIndexFragment target = this.target;
    // A second call throws instead of silently succeeding, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so it no longer references the destroyed view
    // hierarchy.
    target.tvLocation = null;
    target.llLocation = null;
    target.commonTabLayoutTitlebar = null;
    target.ivFilter = null;
    target.rlTitlebarLayout = null;
    target.rlTitlebar = null;
    target.viewPager = null;
    target.llContentSearch = null;
    target.tvSearch = null;
    target.ivClear = null;

    // Listeners are removed before each reference is dropped, so the views no longer point back to
    // the fragment.
    llLocationView.setOnClickListener(null);
    llLocationView = null;
    ivFilterView.setOnClickListener(null);
    ivFilterView = null;
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;
  }
}
