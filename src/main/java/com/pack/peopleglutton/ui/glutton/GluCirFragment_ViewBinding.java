/*
 * Connects GluCirFragment to its layout: the constructor finds four required views by id in the
 * given root and stores them in the fragment's fields, and unbind sets those fields back to null.
 * unbind may run once; a second call throws IllegalStateException because target is already
 * cleared.
 */
package com.pack.peopleglutton.ui.glutton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.WkSwipeRefreshLayout;
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.pack.peopleglutton.R;

public class GluCirFragment_ViewBinding implements Unbinder {
  private GluCirFragment target;

  @UiThread
  public GluCirFragment_ViewBinding(GluCirFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is missing or not of the
    // expected type.
    target.rcyCirList = Utils.findRequiredViewAsType(source, R.id.rcy_cir_list, "field 'rcyCirList'", RecyclerViewWithFooter.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", WkSwipeRefreshLayout.class);
    target.titlebarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'titlebarLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GluCirFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyCirList = null;
    target.titlebar = null;
    target.refreshLayout = null;
    target.titlebarLayout = null;
  }
}
