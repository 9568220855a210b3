/*
 * Wires BindMobileActivity's annotated fields and click handler to views in its layout, and
 * removes that wiring on unbind. The constructor finds each required id under the root view and
 * assigns the code, countdown, phone and password fields, both role icons and the new-account
 * layout. Clicks on get-code, both icons and submit all go to onViewClick. unbind nulls every
 * assigned field and removes the four click listeners, after which this object holds no reference
 * to the activity.
 */
package com.pack.peopleglutton.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.caltezo.widget.PhoneEditText;
import com.pack.peopleglutton.R;

public class BindMobileActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind; a null here marks the bindings as already released.
   */
  private BindMobileActivity target;

  /**
   * The click views are held in fields so unbind can detach their listeners.
   */
  private View getCodeView;

  private View gluttonView;

  private View sellerView;

  /**
   * Submit has no activity field, so this is the only stored reference to it.
   */
  private View submitView;

  @UiThread
  public BindMobileActivity_ViewBinding(BindMobileActivity target) {
    // The search root is the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
    this.target = target;

    View view;
    // Get-code is looked up once and serves as both the field and a click source; a missing id
    // fails with the given description.
    view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'mTvGetCode' and method 'onViewClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_getCode, "field 'mTvGetCode'", TextView.class);
    getCodeView = view;
    // Debounced so a quick double tap runs onViewClick once, which keeps a burst of taps from
    // sending repeated code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.countdownView, "field 'mCountView'", CountdownView.class);
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", PhoneEditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    target.mEtPass = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'mEtPass'", EditText.class);
    target.mEtPassAgain = Utils.findRequiredViewAsType(source, R.id.et_pass_agagin, "field 'mEtPassAgain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_glutton, "field 'ivGlutton' and method 'onViewClick'");
    target.ivGlutton = Utils.castView(view, R.id.iv_glutton, "field 'ivGlutton'", ImageView.class);
    gluttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_seller, "field 'ivSeller' and method 'onViewClick'");
    target.ivSeller = Utils.castView(view, R.id.iv_seller, "field 'ivSeller'", ImageView.class);
    sellerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The new-account layout is only assigned, not made clickable; the activity toggles its
    // visibility after a code request.
    target.mLayoutNewAccount = Utils.findRequiredViewAsType(source, R.id.layout_new_account, "field 'mLayoutNewAccount'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClick'");
    submitView = view;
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
    BindMobileActivity target = this.target;
    // Calling unbind twice throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGetCode = null;
    target.mCountView = null;
    target.mEtMobile = null;
    target.mEtCode = null;
    target.mEtPass = null;
    target.mEtPassAgain = null;
    target.ivGlutton = null;
    target.ivSeller = null;
    target.mLayoutNewAccount = null;

    // Removing the listeners stops the views from holding callbacks into the activity after
    // unbind.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    gluttonView.setOnClickListener(null);
    gluttonView = null;
    sellerView.setOnClickListener(null);
    sellerView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
