/*
 * Puts the second release step's views into GluReleaseNextActivity fields and gives each of five
 * tappable views a debounced click listener. All five listeners call the single onViewClicked,
 * which switches on the view id. Each tappable view is also kept in its own field so unbind can
 * remove its listener. unbind nulls target first, so it works once and throws on a second call.
 */
package com.pack.peopleglutton.ui.glutton.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GluReleaseNextActivity_ViewBinding implements Unbinder {
  private GluReleaseNextActivity target;

  private View tvTopYesView;
  private View tvTopNoView;
  private View llConnectShopView;
  private View tvAddSignView;
  private View tvPostView;

  @UiThread
  public GluReleaseNextActivity_ViewBinding(GluReleaseNextActivity target) {
    // Searches from the decor view, so the activity's layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GluReleaseNextActivity_ViewBinding(final GluReleaseNextActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and castView then checks the type. A view
    // that is both clickable and a field is looked up only once.
    view = Utils.findRequiredView(source, R.id.tv_top_yes, "field 'tvTopYes' and method 'onViewClicked'");
    target.tvTopYes = Utils.castView(view, R.id.tv_top_yes, "field 'tvTopYes'", TextView.class);
    tvTopYesView = view;
    // The debounced listener stops a quick double tap from calling onViewClicked twice, which
    // would open the post confirm dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_top_no, "field 'tvTopNo' and method 'onViewClicked'");
    target.tvTopNo = Utils.castView(view, R.id.tv_top_no, "field 'tvTopNo'", TextView.class);
    tvTopNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three views only display content and take no taps, so they are bound by type with no
    // listener.
    target.tvConnectShop = Utils.findRequiredViewAsType(source, R.id.tv_connect_shop, "field 'tvConnectShop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_connect_shop, "field 'llConnectShop' and method 'onViewClicked'");
    target.llConnectShop = Utils.castView(view, R.id.ll_connect_shop, "field 'llConnectShop'", LinearLayout.class);
    llConnectShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_sign, "field 'tvAddSign' and method 'onViewClicked'");
    target.tvAddSign = Utils.castView(view, R.id.tv_add_sign, "field 'tvAddSign'", TextView.class);
    tvAddSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tagFlowLayoutSign = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_sign, "field 'tagFlowLayoutSign'", TagFlowLayout.class);
    target.llSign = Utils.findRequiredViewAsType(source, R.id.ll_sign, "field 'llSign'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_post, "field 'tvPost' and method 'onViewClicked'");
    target.tvPost = Utils.castView(view, R.id.tv_post, "field 'tvPost'", TextView.class);
    tvPostView = view;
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
    GluReleaseNextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTopYes = null;
    target.tvTopNo = null;
    target.tvConnectShop = null;
    target.llConnectShop = null;
    target.tvAddSign = null;
    target.tagFlowLayoutSign = null;
    target.llSign = null;
    target.tvPost = null;

    // Clearing each listener drops the listener's reference to the activity, which it captured as
    // target.
    tvTopYesView.setOnClickListener(null);
    tvTopYesView = null;
    tvTopNoView.setOnClickListener(null);
    tvTopNoView = null;
    llConnectShopView.setOnClickListener(null);
    llConnectShopView = null;
    tvAddSignView.setOnClickListener(null);
    tvAddSignView = null;
    tvPostView.setOnClickListener(null);
    tvPostView = null;
  }
}
