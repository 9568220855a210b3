/*
 * Connects `GluShopInfoActivity`'s view fields to the views with matching ids under a root view.
 * Clicks on the back and share icons are sent to the activity's `onViewClicked` through debouncing
 * listeners. The one-argument constructor uses the window's decor view as that root, so the
 * activity's content must already be set. `unbind` clears every bound field and both listeners,
 * and can succeed only once.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

public class GluShopInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind`; that null is how a second `unbind` call is detected.
   */
  private GluShopInfoActivity target;

  /**
   * The clickable views are kept here so that `unbind` can still detach their listeners after the
   * activity's fields have been cleared.
   */
  private View viewIvBack;

  private View viewIvShare;

  @UiThread
  public GluShopInfoActivity_ViewBinding(GluShopInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GluShopInfoActivity_ViewBinding(final GluShopInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent under the root or the view has another type; the
    // quoted text names the field in that error.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    target.llCollect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'llCollect'", LinearLayout.class);
    target.llUserinfo = Utils.findRequiredViewAsType(source, R.id.ll_userinfo, "field 'llUserinfo'", LinearLayout.class);
    target.contentSv = Utils.findRequiredViewAsType(source, R.id.content_sv, "field 'contentSv'", NestedScrollView.class);
    // Views that have both a field and a click handler are found first, then cast, remembered and
    // given a listener, so one `View` feeds all three steps.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // `DebouncingOnClickListener` filters rapid repeat taps before calling `doClick`, so
    // `onViewClicked` sees one click per burst.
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
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'titlebar'", RelativeLayout.class);
    target.titlebarLayout = Utils.findRequiredViewAsType(source, R.id.rl_titlebar_layout, "field 'titlebarLayout'", RelativeLayout.class);
    // `viewTitlebarLine` is declared as a plain `View`, so it needs no cast.
    target.viewTitlebarLine = Utils.findRequiredView(source, R.id.view_titlebar_line, "field 'viewTitlebarLine'");
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvCarpart = Utils.findRequiredViewAsType(source, R.id.tv_carpart, "field 'tvCarpart'", TextView.class);
    target.tvOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_open_time, "field 'tvOpenTime'", TextView.class);
    target.tvAveragePrice = Utils.findRequiredViewAsType(source, R.id.tv_average_price, "field 'tvAveragePrice'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GluShopInfoActivity target = this.target;
    // A second `unbind` finds `target` already null and throws `IllegalStateException` instead of
    // clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, activity code that reads these fields gets null.
    target.ivBackground = null;
    target.ivPhoto = null;
    target.ivVip = null;
    target.tvName = null;
    target.tvCollect = null;
    target.llCollect = null;
    target.llUserinfo = null;
    target.contentSv = null;
    target.ivBack = null;
    target.ivShare = null;
    target.titlebar = null;
    target.titlebarLayout = null;
    target.viewTitlebarLine = null;
    target.tvAddress = null;
    target.tvPhone = null;
    target.tvCarpart = null;
    target.tvOpenTime = null;
    target.tvAveragePrice = null;
    target.tvType = null;

    // The listeners are removed through the saved views because the matching activity fields were
    // nulled just above.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
  }
}
