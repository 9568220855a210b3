/*
 * Connects `GluShopMainActivity`'s view fields to views found by id under a root view. These
 * include the sticky navigation parts (a `ScrollView` top, a `CommonTabLayout` indicator, a
 * `ViewPager` and a `StickyNavLayout2` container), the title bar, the header, a works list, an
 * invite grid and the info rows. Nine views (back, share, photo, collect, user info, more,
 * address, phone and sign-appraise) send their clicks to the activity's single `onViewClicked`,
 * which tells them apart by view. `unbind` nulls every field, detaches those nine listeners
 * through saved references, and works once.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.widget.ExpandGridView;
import com.pack.peopleglutton.widget.stickynavlayout.StickyNavLayout2;

public class GluShopMainActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by `unbind`, which then treats any later call as an error.
   */
  private GluShopMainActivity target;

  /**
   * Each of these nine fields holds a view that has a click listener, so `unbind` can reach it
   * after the activity's own field is cleared.
   */
  private View viewIvBack;

  private View viewIvShare;

  private View viewIvPhoto;

  private View viewLlMore;

  private View viewLlCollect;

  private View viewLlUserinfo;

  private View viewIvPhone;

  private View viewTvAddress;

  private View viewTvSignAppraise;

  @UiThread
  public GluShopMainActivity_ViewBinding(GluShopMainActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must be set before
    // this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GluShopMainActivity_ViewBinding(final GluShopMainActivity target, View source) {
    this.target = target;

    View view;
    // These lookups fail at bind time if the layout's view at an id is not of the stated class.
    // For example, replacing the top `ScrollView` with another container throws here instead of
    // later.
    target.idStickynavlayoutTopview = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_topview, "field 'idStickynavlayoutTopview'", ScrollView.class);
    target.idStickynavlayoutIndicator = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_indicator, "field 'idStickynavlayoutIndicator'", CommonTabLayout.class);
    target.idStickynavlayoutViewpager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'idStickynavlayoutViewpager'", ViewPager.class);
    target.stickynavlayoutLayout = Utils.findRequiredViewAsType(source, R.id.stickynavlayout_layout, "field 'stickynavlayoutLayout'", StickyNavLayout2.class);
    // Every clickable view follows the same order: find it, cast it into the field, keep it for
    // `unbind`, then attach a listener that forwards to `onViewClicked`.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap reaches
    // `onViewClicked` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // `viewTitlebarLine` is bound as a plain `View` with no type check.
    target.viewTitlebarLine = Utils.findRequiredView(source, R.id.view_titlebar_line, "field 'viewTitlebarLine'");
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'titlebar'", RelativeLayout.class);
    target.titlebarLayout = Utils.findRequiredViewAsType(source, R.id.rl_titlebar_layout, "field 'titlebarLayout'", RelativeLayout.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    // Unlike on the shop info screen, the photo here is clickable and routed to `onViewClicked`.
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onViewClicked'");
    target.ivPhoto = Utils.castView(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    viewIvPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The collect icon is bound separately from its count text and from the clickable `llCollect`
    // row that holds them.
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    // The whole collect row is the tap target, not just `ivCollect` or `tvCollect`.
    view = Utils.findRequiredView(source, R.id.ll_collect, "field 'llCollect' and method 'onViewClicked'");
    target.llCollect = Utils.castView(view, R.id.ll_collect, "field 'llCollect'", LinearLayout.class);
    viewLlCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_userinfo, "field 'llUserinfo' and method 'onViewClicked'");
    target.llUserinfo = Utils.castView(view, R.id.ll_userinfo, "field 'llUserinfo'", LinearLayout.class);
    viewLlUserinfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    viewLlMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The works list and the invite grid each come with a surrounding container, bound just after
    // them as `llWorks` and `llInvite`.
    target.recyclerviewWorks = Utils.findRequiredViewAsType(source, R.id.recyclerview_works, "field 'recyclerviewWorks'", RecyclerView.class);
    target.llWorks = Utils.findRequiredViewAsType(source, R.id.ll_works, "field 'llWorks'", LinearLayout.class);
    target.expandgridviewInvite = Utils.findRequiredViewAsType(source, R.id.expandgridview_invite, "field 'expandgridviewInvite'", ExpandGridView.class);
    target.llInvite = Utils.findRequiredViewAsType(source, R.id.ll_invite, "field 'llInvite'", LinearLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_open_time, "field 'tvOpenTime'", TextView.class);
    // This screen has two fixed type text views instead of the single joined `tvType` used on the
    // info screen.
    target.tvType1 = Utils.findRequiredViewAsType(source, R.id.tv_type1, "field 'tvType1'", TextView.class);
    target.tvType2 = Utils.findRequiredViewAsType(source, R.id.tv_type2, "field 'tvType2'", TextView.class);
    // The address text is itself a tap target, while the phone action is a separate icon.
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    viewTvAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone, "field 'ivPhone' and method 'onViewClicked'");
    target.ivPhone = Utils.castView(view, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    viewIvPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last clickable view; its listener is the ninth and last one that `unbind` removes.
    view = Utils.findRequiredView(source, R.id.tv_sign_appraise, "field 'tvSignAppraise' and method 'onViewClicked'");
    target.tvSignAppraise = Utils.castView(view, R.id.tv_sign_appraise, "field 'tvSignAppraise'", TextView.class);
    viewTvSignAppraise = view;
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
    GluShopMainActivity target = this.target;
    // Calling `unbind` a second time throws `IllegalStateException` rather than clearing
    // already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled in roughly binding order; after this, any activity code that touches
    // them sees null.
    target.idStickynavlayoutTopview = null;
    target.idStickynavlayoutIndicator = null;
    target.idStickynavlayoutViewpager = null;
    target.stickynavlayoutLayout = null;
    target.ivBack = null;
    target.ivShare = null;
    target.viewTitlebarLine = null;
    target.titlebar = null;
    target.titlebarLayout = null;
    target.ivBackground = null;
    target.ivPhoto = null;
    target.ivVip = null;
    target.tvName = null;
    target.ivCollect = null;
    target.tvCollect = null;
    target.llCollect = null;
    target.llUserinfo = null;
    target.llMore = null;
    target.recyclerviewWorks = null;
    target.llWorks = null;
    target.expandgridviewInvite = null;
    target.llInvite = null;
    target.tvPrice = null;
    target.tvOpenTime = null;
    target.tvType1 = null;
    target.tvType2 = null;
    target.tvAddress = null;
    target.ivPhone = null;
    target.tvSignAppraise = null;

    // Each listener is detached through its saved view before that reference is dropped, covering
    // all nine click targets.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewIvPhoto.setOnClickListener(null);
    viewIvPhoto = null;
    viewLlCollect.setOnClickListener(null);
    viewLlCollect = null;
    viewLlUserinfo.setOnClickListener(null);
    viewLlUserinfo = null;
    viewLlMore.setOnClickListener(null);
    viewLlMore = null;
    viewTvAddress.setOnClickListener(null);
    viewTvAddress = null;
    viewIvPhone.setOnClickListener(null);
    viewIvPhone = null;
    viewTvSignAppraise.setOnClickListener(null);
    viewTvSignAppraise = null;
  }
}
