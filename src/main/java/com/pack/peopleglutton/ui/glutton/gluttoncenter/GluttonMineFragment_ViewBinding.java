/*
 * Connects GluttonMineFragment's annotated fields and its click handler to the views in its
 * layout. The constructor finds each required view by id in source, assigns the typed ones to the
 * fragment's fields, and gives each clickable view a debouncing listener that calls onViewClicked.
 * It keeps its own references to the clickable views because some, such as the menu entries, are
 * never stored on the fragment. unbind undoes all of this once, clearing the fragment's fields and
 * every listener; a second call throws.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.glideimageview.GlideImageView;
import com.pack.peopleglutton.R;

public class GluttonMineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and the null value then marks the bindings as cleared.
   */
  private GluttonMineFragment target;

  /**
   * References held only so that unbind can remove the click listeners later.
   */
  private View viewUserHeadBg;
  private View viewHead;
  private View viewMyHome;
  private View viewMyFriends;
  private View viewMyAd;
  private View viewMyColc;
  private View viewMyCir;
  private View viewMyVip;
  private View viewMyBlackMan;
  private View viewMyAbout;
  private View viewMySetting;
  private View viewUserFocus;
  private View viewUserFans;

  @UiThread
  public GluttonMineFragment_ViewBinding(final GluttonMineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, and the quoted text names the
    // field in that error.
    target.root = Utils.findRequiredView(source, R.id.nsv_root, "field 'root'");
    view = Utils.findRequiredView(source, R.id.iv_user_head_bg, "field 'ivUserHeadBg' and method 'onViewClicked'");
    // One lookup serves both the field and the click listener; castView checks that the view is a
    // GlideImageView.
    target.ivUserHeadBg = Utils.castView(view, R.id.iv_user_head_bg, "field 'ivUserHeadBg'", GlideImageView.class);
    viewUserHeadBg = view;
    // DebouncingOnClickListener drops rapid repeat clicks, then forwards the click to the
    // fragment's single handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType finds the view and casts it in one call; these views get no listener.
    target.ivVipFlag = Utils.findRequiredViewAsType(source, R.id.iv_vip_flag, "field 'ivVipFlag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", GlideImageView.class);
    viewHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSellerUserName = Utils.findRequiredViewAsType(source, R.id.tv_sellerUserName, "field 'tvSellerUserName'", TextView.class);
    target.tvUserStar = Utils.findRequiredViewAsType(source, R.id.tv_user_star, "field 'tvUserStar'", TextView.class);
    target.tvUserDesc = Utils.findRequiredViewAsType(source, R.id.tv_user_desc, "field 'tvUserDesc'", TextView.class);
    target.tvUserSex = Utils.findRequiredViewAsType(source, R.id.tv_user_sex, "field 'tvUserSex'", TextView.class);
    target.trvUserFocusNum = Utils.findRequiredViewAsType(source, R.id.trv_user_focus_num, "field 'trvUserFocusNum'", TextView.class);
    target.tvUserFansNum = Utils.findRequiredViewAsType(source, R.id.tv_user_fans_num, "field 'tvUserFansNum'", TextView.class);
    target.llyUserInfo = Utils.findRequiredViewAsType(source, R.id.lly_user_info_1, "field 'llyUserInfo'", LinearLayout.class);
    // Menu entries are bound only for clicks and never assigned to fragment fields.
    view = Utils.findRequiredView(source, R.id.tv_my_home, "method 'onViewClicked'");
    viewMyHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_friends, "method 'onViewClicked'");
    viewMyFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_ad, "method 'onViewClicked'");
    viewMyAd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_colc, "method 'onViewClicked'");
    viewMyColc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_cir, "method 'onViewClicked'");
    viewMyCir = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_vip, "method 'onViewClicked'");
    viewMyVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_black_man, "method 'onViewClicked'");
    viewMyBlackMan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_about, "method 'onViewClicked'");
    viewMyAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_setting, "method 'onViewClicked'");
    viewMySetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up by raw integer id, not an R constant; the value must match the fragment's @OnClick
    // list and switch cases.
    view = Utils.findRequiredView(source, 2131296735, "method 'onViewClicked'");
    viewUserFocus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like the entry above, this raw id is also used in the fragment's switch, which opens
    // GluMyFansActivity.
    view = Utils.findRequiredView(source, 2131296734, "method 'onViewClicked'");
    viewUserFans = view;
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
    GluttonMineFragment target = this.target;
    // Guards against a second unbind, which would otherwise clear fields that no longer belong to
    // this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the fragment's fields are nulled, so any later call fails at the
    // guard above.
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its view is torn down.
    target.root = null;
    target.ivUserHeadBg = null;
    target.ivVipFlag = null;
    target.ivHead = null;
    target.tvSellerUserName = null;
    target.tvUserStar = null;
    target.tvUserDesc = null;
    target.tvUserSex = null;
    target.trvUserFocusNum = null;
    target.tvUserFansNum = null;
    target.llyUserInfo = null;

    // Removing each listener drops the anonymous class that captures target, so the views no
    // longer reach the fragment.
    viewUserHeadBg.setOnClickListener(null);
    viewUserHeadBg = null;
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewMyHome.setOnClickListener(null);
    viewMyHome = null;
    viewMyFriends.setOnClickListener(null);
    viewMyFriends = null;
    viewMyAd.setOnClickListener(null);
    viewMyAd = null;
    viewMyColc.setOnClickListener(null);
    viewMyColc = null;
    viewMyCir.setOnClickListener(null);
    viewMyCir = null;
    viewMyVip.setOnClickListener(null);
    viewMyVip = null;
    viewMyBlackMan.setOnClickListener(null);
    viewMyBlackMan = null;
    viewMyAbout.setOnClickListener(null);
    viewMyAbout = null;
    viewMySetting.setOnClickListener(null);
    viewMySetting = null;
    viewUserFocus.setOnClickListener(null);
    viewUserFocus = null;
    // The last listener is removed here, so no bound view can call onViewClicked after unbind.
    viewUserFans.setOnClickListener(null);
    viewUserFans = null;
  }
}
