/*
 * Wires RegistActivity's views and clicks. The constructor looks up each required view in the
 * source hierarchy and assigns it to the matching activity field. Clicks on the five clickable
 * views are routed to onViewClick through debouncing listeners. Those five views are also kept in
 * this object's own fields, so unbind can detach their listeners after clearing the activity's
 * references. unbind works once, and a second call throws.
 */
package com.pack.peopleglutton.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.caltezo.widget.PhoneEditText;
import com.pack.peopleglutton.R;

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private RegistActivity target;

  /**
   * Held only so unbind can remove this view's click listener; the other four view fields serve
   * the same purpose.
   */
  private View viewGetCode;

  private View viewGlutton;

  private View viewSeller;

  private View viewRegist;

  private View viewLogin;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    // Searches the whole window, so the content view must already be set and contain every
    // required id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, and appears in the exception if the view
    // is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'mTvGetCode' and method 'onViewClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_getCode, "field 'mTvGetCode'", TextView.class);
    viewGetCode = view;
    // The debouncing listener ignores a click that arrives before the previous click's re-enable
    // has run, so a fast double tap cannot start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // These five views have no click handler, so only their fields are filled.
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.countdownView, "field 'mCountView'", CountdownView.class);
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", PhoneEditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    target.mEtPass = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'mEtPass'", EditText.class);
    target.mTvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'mTvRole'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_glutton, "field 'ivGlutton' and method 'onViewClick'");
    target.ivGlutton = Utils.castView(view, R.id.iv_glutton, "field 'ivGlutton'", ImageView.class);
    viewGlutton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_seller, "field 'ivSeller' and method 'onViewClick'");
    target.ivSeller = Utils.castView(view, R.id.iv_seller, "field 'ivSeller'", ImageView.class);
    viewSeller = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_regist, "field 'tvRegist' and method 'onViewClick'");
    target.tvRegist = Utils.castView(view, R.id.tv_regist, "field 'tvRegist'", TextView.class);
    viewRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    viewLogin = view;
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
    RegistActivity target = this.target;
    // A null target means unbind already ran; throwing makes a double release visible instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.mTvGetCode = null;
    target.mCountView = null;
    target.mEtMobile = null;
    target.mEtCode = null;
    target.mEtPass = null;
    target.mTvRole = null;
    target.ivGlutton = null;
    target.ivSeller = null;
    target.tvRegist = null;
    target.tvLogin = null;

    // Removing the listeners also drops the anonymous listeners' references to the activity.
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewGlutton.setOnClickListener(null);
    viewGlutton = null;
    viewSeller.setOnClickListener(null);
    viewSeller = null;
    viewRegist.setOnClickListener(null);
    viewRegist = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
