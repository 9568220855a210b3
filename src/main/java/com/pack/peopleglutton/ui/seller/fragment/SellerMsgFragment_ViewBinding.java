/*
 * Binds SellerMsgFragment's seven view fields by id and type, and sends clicks on the two message
 * containers to onViewClicked through debouncing listeners. The containers have no fragment field,
 * so their views are kept here for unbind, which clears both sets of references and throws if
 * called again.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.glideimageview.GlideImageView;
import com.pack.peopleglutton.R;

public class SellerMsgFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private SellerMsgFragment target;

  private View viewSysMsgContainer;

  private View viewBusinessMsgContainer;

  @UiThread
  public SellerMsgFragment_ViewBinding(final SellerMsgFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the view has a different type; for example,
    // titlebar must be a TitleBarLayout.
    target.ivShopLogo = Utils.findRequiredViewAsType(source, R.id.iv_shop_logo, "field 'ivShopLogo'", GlideImageView.class);
    target.tvLatestMsgTime = Utils.findRequiredViewAsType(source, R.id.tv_latest_msg_time, "field 'tvLatestMsgTime'", TextView.class);
    target.tvSysMsg = Utils.findRequiredViewAsType(source, R.id.tv_sys_mag, "field 'tvSysMsg'", TextView.class);
    target.tvSysMsgDot = Utils.findRequiredViewAsType(source, R.id.nav_tv_dot_sys, "field 'tvSysMsgDot'", TextView.class);
    target.tvLeftMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_left_msg_num, "field 'tvLeftMsgNum'", TextView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarLayout.class);
    target.titlebarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'titlebarLayout'", RelativeLayout.class);
    // The system-message container is found only for its click, and this field is the only place
    // it is kept for unbind.
    view = Utils.findRequiredView(source, R.id.lly_sys_msg_container, "method 'onViewClicked'");
    viewSysMsgContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_business_msg_container, "method 'onViewClicked'");
    viewBusinessMsgContainer = view;
    // Both containers forward to the same handler, which chooses the screen by view id.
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
    SellerMsgFragment target = this.target;
    // Calling unbind a second time throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment code that reads these fields after unbind gets null, so no callback may update the
    // views after this point.
    target.ivShopLogo = null;
    target.tvLatestMsgTime = null;
    target.tvSysMsg = null;
    target.tvSysMsgDot = null;
    target.tvLeftMsgNum = null;
    target.titlebar = null;
    target.titlebarLayout = null;

    // Listeners are detached before the references are dropped, so the containers no longer call
    // into the fragment.
    viewSysMsgContainer.setOnClickListener(null);
    viewSysMsgContainer = null;
    viewBusinessMsgContainer.setOnClickListener(null);
    viewBusinessMsgContainer = null;
  }
}
