/*
 * Binds the fragment's navigation view from a given root into mAMapNaviView, throwing if the id is
 * missing or the view is not an AMapNaviView. unbind clears that field and throws if called a
 * second time, because target is nulled first.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.navi.AMapNaviView;
import com.pack.peopleglutton.R;

public class NavigationFragment_ViewBinding implements Unbinder {
  private NavigationFragment target;

  @UiThread
  public NavigationFragment_ViewBinding(NavigationFragment target, View source) {
    this.target = target;

    target.mAMapNaviView = Utils.findRequiredViewAsType(source, R.id.navi_view, "field 'mAMapNaviView'", AMapNaviView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAMapNaviView = null;
  }
}
