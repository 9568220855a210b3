/*
 * Binds the nickname screen: et_nick goes into mEtNickName, and a debouncing click listener on
 * tv_submit calls onSubmitNickName. Unbind, allowed once, clears the field and detaches the
 * listener.
 */
package com.pack.peopleglutton.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

public class NickNameActivity_ViewBinding implements Unbinder {
  private NickNameActivity target;

  private View viewSubmit;

  @UiThread
  public NickNameActivity_ViewBinding(NickNameActivity target) {
    // Looks up views in the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NickNameActivity_ViewBinding(final NickNameActivity target, View source) {
    this.target = target;

    View view;
    target.mEtNickName = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'mEtNickName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onSubmitNickName'");
    viewSubmit = view;
    // The listener drops the clicked view, because onSubmitNickName takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitNickName();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NickNameActivity target = this.target;
    // Calling unbind twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtNickName = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
