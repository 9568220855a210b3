/*
 * Binds the area screen's five views into the activity's fields and sends clicks on four of them,
 * the area row, refresh text, location label and confirm text, to onViewClicked; tvSelectArea is
 * only stored. unbind nulls the fields and detaches the four listeners, and it may run only once.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

public class GluSelectAreaActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind, which uses null here as the sign that the bindings were already cleared.
   */
  private GluSelectAreaActivity target;

  /**
   * The four clickable views are kept separately so that unbind can remove their listeners after
   * the activity's fields are nulled.
   */
  private View llSelectAreaView;
  private View tvLocationReflashView;
  private View tvLocationAreaView;
  private View tvComfirmView;

  @UiThread
  public GluSelectAreaActivity_ViewBinding(GluSelectAreaActivity target) {
    // The decor view is the search root, so the content view must already be set, or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GluSelectAreaActivity_ViewBinding(final GluSelectAreaActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes the lookup throw; the quoted text names the
    // field in that error.
    target.tvSelectArea = Utils.findRequiredViewAsType(source, R.id.tv_select_area, "field 'tvSelectArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_area, "field 'llSelectArea' and method 'onViewClicked'");
    target.llSelectArea = Utils.castView(view, R.id.ll_select_area, "field 'llSelectArea'", LinearLayout.class);
    llSelectAreaView = view;
    // Each debounced listener passes the view to onViewClicked, which dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_location_reflash, "field 'tvLocationReflash' and method 'onViewClicked'");
    target.tvLocationReflash = Utils.castView(view, R.id.tv_location_reflash, "field 'tvLocationReflash'", TextView.class);
    tvLocationReflashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_location_area, "field 'tvLocationArea' and method 'onViewClicked'");
    target.tvLocationArea = Utils.castView(view, R.id.tv_location_area, "field 'tvLocationArea'", TextView.class);
    tvLocationAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comfirm, "field 'tvComfirm' and method 'onViewClicked'");
    target.tvComfirm = Utils.castView(view, R.id.tv_comfirm, "field 'tvComfirm'", TextView.class);
    tvComfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GluSelectAreaActivity target = this.target;
    // A second unbind throws here rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectArea = null;
    target.llSelectArea = null;
    target.tvLocationReflash = null;
    target.tvLocationArea = null;
    target.tvComfirm = null;

    // Clearing the listener drops the anonymous class, and the target it captured, from the view.
    llSelectAreaView.setOnClickListener(null);
    llSelectAreaView = null;
    tvLocationReflashView.setOnClickListener(null);
    tvLocationReflashView = null;
    tvLocationAreaView.setOnClickListener(null);
    tvLocationAreaView = null;
    tvComfirmView.setOnClickListener(null);
    tvComfirmView = null;
  }
}
