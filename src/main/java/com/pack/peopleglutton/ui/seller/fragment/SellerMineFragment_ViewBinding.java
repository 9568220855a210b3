/*
 * Connects a SellerMineFragment to its inflated layout. The constructor finds each required view
 * by id, checks its type, stores it in the fragment's fields, and attaches debouncing click
 * listeners that forward ten ids to onViewClicked. Clickable views are also kept in private fields
 * here so unbind can detach their listeners. unbind clears the fragment fields and listeners and
 * may run only once.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.glideimageview.GlideImageView;
import com.pack.peopleglutton.R;

public class SellerMineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private SellerMineFragment target;

  /**
   * Each view field here pairs with one listener set in the constructor and exists only so unbind
   * can remove it.
   */
  private View viewShopPic;

  private View viewSellBg;

  private View viewVipBuy;

  private View viewUserDesc;

  private View viewMyRecom;

  private View viewMyAbout;

  private View viewMyCer;

  private View viewMySetting;

  private View viewMyShopAd;

  private View viewAdPp;

  @UiThread
  public SellerMineFragment_ViewBinding(final SellerMineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_sell_shop_pic, "field 'ivShopPic' and method 'onViewClicked'");
    // This view is both a field and a click target, so it is looked up once, cast to
    // GlideImageView, and reused for the listener.
    target.ivShopPic = Utils.castView(view, R.id.iv_sell_shop_pic, "field 'ivShopPic'", GlideImageView.class);
    viewShopPic = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The VIP flag is a field only, with no click binding, so no view field is kept for it.
    target.ivVipFlag = Utils.findRequiredViewAsType(source, R.id.iv_vip_flag, "field 'ivVipFlag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_me_head_bg, "field 'ivSellBg' and method 'onViewClicked'");
    target.ivSellBg = Utils.castView(view, R.id.iv_me_head_bg, "field 'ivSellBg'", GlideImageView.class);
    viewSellBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vip_buy, "field 'tvVipBuy' and method 'onViewClicked'");
    target.tvVipBuy = Utils.castView(view, R.id.tv_vip_buy, "field 'tvVipBuy'", TextView.class);
    viewVipBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field named tvBuyerUserName is bound to tv_sller_user_name; the fragment writes the shop
    // name into it.
    target.tvBuyerUserName = Utils.findRequiredViewAsType(source, R.id.tv_sller_user_name, "field 'tvBuyerUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_user_desc, "field 'tvUserDesc' and method 'onViewClicked'");
    target.tvUserDesc = Utils.castView(view, R.id.tv_user_desc, "field 'tvUserDesc'", TextView.class);
    viewUserDesc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSellVipOutDateTime = Utils.findRequiredViewAsType(source, R.id.tv_seller_out_date_time, "field 'tvSellVipOutDateTime'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", NestedScrollView.class);
    // Bound as a plain View with no cast, because the fragment only changes its visibility.
    target.llyUserInfoContainer = Utils.findRequiredView(source, R.id.lly_user_info_1, "field 'llyUserInfoContainer'");
    // The remaining views are bound for clicks only and have no fragment field, so the view field
    // is their only reference.
    view = Utils.findRequiredView(source, R.id.tv_my_recom, "method 'onViewClicked'");
    viewMyRecom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_about, "method 'onViewClicked'");
    viewMyAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_cer, "method 'onViewClicked'");
    viewMyCer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_setting, "method 'onViewClicked'");
    viewMySetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_shop_ad, "method 'onViewClicked'");
    viewMyShopAd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ad_pp, "method 'onViewClicked'");
    viewAdPp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Marked CallSuper: any override must call this method so the fields and listeners are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    SellerMineFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, fragment code that touches these fields sees null, so nothing may
    // update the views once unbind has run.
    target.ivShopPic = null;
    target.ivVipFlag = null;
    target.ivSellBg = null;
    target.tvVipBuy = null;
    target.tvBuyerUserName = null;
    target.tvUserDesc = null;
    target.tvSellVipOutDateTime = null;
    target.root = null;
    target.llyUserInfoContainer = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the fragment.
    viewShopPic.setOnClickListener(null);
    viewShopPic = null;
    viewSellBg.setOnClickListener(null);
    viewSellBg = null;
    viewVipBuy.setOnClickListener(null);
    viewVipBuy = null;
    viewUserDesc.setOnClickListener(null);
    viewUserDesc = null;
    viewMyRecom.setOnClickListener(null);
    viewMyRecom = null;
    viewMyAbout.setOnClickListener(null);
    viewMyAbout = null;
    viewMyCer.setOnClickListener(null);
    viewMyCer = null;
    viewMySetting.setOnClickListener(null);
    viewMySetting = null;
    viewMyShopAd.setOnClickListener(null);
    viewMyShopAd = null;
    viewAdPp.setOnClickListener(null);
    viewAdPp = null;
  }
}
