/*
 * Looks up the navigation screen's views under a given root, stores each one in a field of the
 * activity, and sends clicks on the start-address text and the four travel-mode rows to the
 * activity's single onViewClicked handler. The second constructor does all the work, and the first
 * only supplies the window's decor view as the root. References to the five clickable views are
 * kept here so that unbind can detach their listeners after clearing the activity's fields. unbind
 * may run only once per binding.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.WkListView;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.pack.peopleglutton.R;

public class NavigationActivity_ViewBinding implements Unbinder {
  private NavigationActivity target;

  /**
   * Held only so unbind can remove this view's listener; the next four view fields serve the same
   * purpose for the travel-mode rows.
   */
  private View myAddrTvView;

  private View carLayoutView;

  private View busLayoutView;

  private View bikeLayoutView;

  private View walkLayoutView;

  @UiThread
  public NavigationActivity_ViewBinding(NavigationActivity target) {
    // With the decor view as root, every id is searched across the whole window, so the content
    // view must be set before this runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NavigationActivity_ViewBinding(final NavigationActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the tree or the view is not of the
    // stated class; the quoted text names the field in that error.
    target.myAddrEt = Utils.findRequiredViewAsType(source, R.id.my_addr_et, "field 'myAddrEt'", ClearEditText.class);
    // Clickable views are fetched untyped first, so one View reference can be cast into the field,
    // kept for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.my_addr_tv, "field 'myAddrTv' and method 'onViewClicked'");
    target.myAddrTv = Utils.castView(view, R.id.my_addr_tv, "field 'myAddrTv'", TextView.class);
    myAddrTvView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled. It passes the clicked view on, so onViewClicked can tell the five sources apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.arriveAddrTv = Utils.findRequiredViewAsType(source, R.id.arrive_addr_tv, "field 'arriveAddrTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.car_layout, "field 'carLayout' and method 'onViewClicked'");
    target.carLayout = Utils.castView(view, R.id.car_layout, "field 'carLayout'", LinearLayout.class);
    carLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bus_layout, "field 'busLayout' and method 'onViewClicked'");
    target.busLayout = Utils.castView(view, R.id.bus_layout, "field 'busLayout'", LinearLayout.class);
    busLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bike_layout, "field 'bikeLayout' and method 'onViewClicked'");
    target.bikeLayout = Utils.castView(view, R.id.bike_layout, "field 'bikeLayout'", LinearLayout.class);
    bikeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.walk_layout, "field 'walkLayout' and method 'onViewClicked'");
    target.walkLayout = Utils.castView(view, R.id.walk_layout, "field 'walkLayout'", LinearLayout.class);
    walkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining views are bound without listeners; each travel mode's icon and label are
    // fields separate from its clickable row.
    target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", WkListView.class);
    target.carIv = Utils.findRequiredViewAsType(source, R.id.car_iv, "field 'carIv'", ImageView.class);
    target.carTv = Utils.findRequiredViewAsType(source, R.id.car_tv, "field 'carTv'", TextView.class);
    target.busIv = Utils.findRequiredViewAsType(source, R.id.bus_iv, "field 'busIv'", ImageView.class);
    target.busTv = Utils.findRequiredViewAsType(source, R.id.bus_tv, "field 'busTv'", TextView.class);
    target.bikeIv = Utils.findRequiredViewAsType(source, R.id.bike_iv, "field 'bikeIv'", ImageView.class);
    target.bikeTv = Utils.findRequiredViewAsType(source, R.id.bike_tv, "field 'bikeTv'", TextView.class);
    target.walkIv = Utils.findRequiredViewAsType(source, R.id.walk_iv, "field 'walkIv'", ImageView.class);
    target.walkTv = Utils.findRequiredViewAsType(source, R.id.walk_tv, "field 'walkTv'", TextView.class);
    target.contentFragment = Utils.findRequiredViewAsType(source, R.id.content_fragment, "field 'contentFragment'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationActivity target = this.target;
    // A second call finds target null and throws, because the field is cleared just below before
    // any other work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myAddrEt = null;
    target.myAddrTv = null;
    target.arriveAddrTv = null;
    target.carLayout = null;
    target.busLayout = null;
    target.bikeLayout = null;
    target.walkLayout = null;
    target.loadDataView = null;
    target.listview = null;
    target.carIv = null;
    target.carTv = null;
    target.busIv = null;
    target.busTv = null;
    target.bikeIv = null;
    target.bikeTv = null;
    target.walkIv = null;
    target.walkTv = null;
    target.contentFragment = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which capture
    // the activity; the saved references are dropped afterwards.
    myAddrTvView.setOnClickListener(null);
    myAddrTvView = null;
    carLayoutView.setOnClickListener(null);
    carLayoutView = null;
    busLayoutView.setOnClickListener(null);
    busLayoutView = null;
    bikeLayoutView.setOnClickListener(null);
    bikeLayoutView = null;
    walkLayoutView.setOnClickListener(null);
    walkLayoutView = null;
  }
}
