/*
 * Fills the activity's view fields by looking up ids under a root view, and attaches click
 * listeners to the back, share and work image views that forward to onViewClicked. The
 * one-argument constructor uses the window's decor view as the root. unbind clears every field and
 * listener, and can run only once per instance.
 */
package com.pack.peopleglutton.ui.glutton.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

public class GluSellerProductDetailActivity_ViewBinding implements Unbinder {
  private GluSellerProductDetailActivity activity;

  /**
   * These three references are kept so unbind can detach their listeners after the activity's
   * fields have been nulled.
   */
  private View backView;

  private View shareView;

  private View workImageView;

  @UiThread
  public GluSellerProductDetailActivity_ViewBinding(GluSellerProductDetailActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public GluSellerProductDetailActivity_ViewBinding(final GluSellerProductDetailActivity activity, View view) {
    this.activity = activity;

    // Throws if the id is missing or the view has another type. The description string names the
    // field in the error message.
    activity.ivBackground = Utils.findRequiredViewAsType(view, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    activity.ivPhoto = Utils.findRequiredViewAsType(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    activity.ivVip = Utils.findRequiredViewAsType(view, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    activity.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    activity.tvCollect = Utils.findRequiredViewAsType(view, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    activity.llCollect = Utils.findRequiredViewAsType(view, R.id.ll_collect, "field 'llCollect'", LinearLayout.class);
    activity.llUserinfo = Utils.findRequiredViewAsType(view, R.id.ll_userinfo, "field 'llUserinfo'", LinearLayout.class);
    activity.contentSv = Utils.findRequiredViewAsType(view, R.id.content_sv, "field 'contentSv'", NestedScrollView.class);
    // The lookup and the cast are separate because this view serves both a field and the click
    // method, and the description names both.
    View view1 = Utils.findRequiredView(view, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    activity.ivBack = Utils.castView(view1, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view1;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not, for example,
    // open the share dialog twice.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View view2 = Utils.findRequiredView(view, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    activity.ivShare = Utils.castView(view2, R.id.iv_share, "field 'ivShare'", ImageView.class);
    shareView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.titlebar = Utils.findRequiredViewAsType(view, R.id.rl_titlebar, "field 'titlebar'", RelativeLayout.class);
    activity.titlebarLayout = Utils.findRequiredViewAsType(view, R.id.rl_titlebar_layout, "field 'titlebarLayout'", RelativeLayout.class);
    // viewTitlebarLine is a plain View, so it is looked up without a cast.
    activity.viewTitlebarLine = Utils.findRequiredView(view, R.id.view_titlebar_line, "field 'viewTitlebarLine'");
    View view3 = Utils.findRequiredView(view, R.id.iv_work_image, "field 'ivWorkImage' and method 'onViewClicked'");
    activity.ivWorkImage = Utils.castView(view3, R.id.iv_work_image, "field 'ivWorkImage'", ImageView.class);
    workImageView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.ivPlay = Utils.findRequiredViewAsType(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    activity.ivTop = Utils.findRequiredViewAsType(view, R.id.iv_top, "field 'ivTop'", ImageView.class);
    activity.recyclerviewWorks = Utils.findRequiredViewAsType(view, R.id.recyclerview_works, "field 'recyclerviewWorks'", RecyclerView.class);
    activity.tvContent = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GluSellerProductDetailActivity activity = this.activity;
    // A second unbind throws, because activity was cleared the first time.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so this binding no longer refers to the activity once unbinding
    // begins.
    this.activity = null;

    activity.ivBackground = null;
    activity.ivPhoto = null;
    activity.ivVip = null;
    activity.tvName = null;
    activity.tvCollect = null;
    activity.llCollect = null;
    activity.llUserinfo = null;
    activity.contentSv = null;
    activity.ivBack = null;
    activity.ivShare = null;
    activity.titlebar = null;
    activity.titlebarLayout = null;
    activity.viewTitlebarLine = null;
    activity.ivWorkImage = null;
    activity.ivPlay = null;
    activity.ivTop = null;
    activity.recyclerviewWorks = null;
    activity.tvContent = null;

    // Removing the listeners drops the anonymous objects that hold the activity from views that
    // may outlive it.
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    workImageView.setOnClickListener(null);
    workImageView = null;
  }
}
