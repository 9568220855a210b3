/*
 * Wires SettingActivity's views: the cache-size label and the message-settings row become fields,
 * and every click target forwards to onViewClick through a debouncing listener. Each clickable
 * view is also held here so unbind can detach it. unbind clears both kinds of reference and throws
 * if called twice.
 */
package com.pack.peopleglutton.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

/**
 * Binds SettingActivity's views. tv_logout, layout_account, layout_personal_info and layout_cache
 * get only click listeners and no field.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already released.
   */
  private SettingActivity target;

  private View viewMsgSetting;

  private View viewLogout;

  private View viewAccount;

  private View viewPersonalInfo;

  private View viewCache;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Looks up views across the whole window decor, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mTvCacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_msg_setting, "field 'msgSetting' and method 'onViewClick'");
    // Kept as a plain View because the activity only toggles its visibility.
    target.msgSetting = view;
    viewMsgSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Views bound for a method only are found as required, so a layout without any of these ids
    // throws here.
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onViewClick'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_account, "method 'onViewClick'");
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_personal_info, "method 'onViewClick'");
    viewPersonalInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cache, "method 'onViewClick'");
    viewCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws instead of failing later on the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCacheSize = null;
    // Only these two activity fields exist to clear; the click-only views are released below.
    target.msgSetting = null;

    // Detaching each listener drops the anonymous listener's reference to the activity.
    viewMsgSetting.setOnClickListener(null);
    viewMsgSetting = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;
    viewPersonalInfo.setOnClickListener(null);
    viewPersonalInfo = null;
    viewCache.setOnClickListener(null);
    viewCache = null;
  }
}
