/*
 * Wires AboutActivity's views: the constructor looks up four TextViews into the activity's fields
 * and gives the four clickable rows listeners that all forward to onViewClick, which then switches
 * on the view id. unbind reverses every step and may run only once. Each required lookup fails
 * when the id is missing from the layout, and the quoted text names the field or method for that
 * failure.
 */
package com.pack.peopleglutton.ui.sys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it and uses the null value to detect a repeated call.
   */
  private AboutActivity target;

  /**
   * The rows are kept so unbind can remove their listeners later.
   */
  private View layoutVersion;
  private View layoutAgreement;
  private View layoutFeedback;
  private View layoutService;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.mTvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'mTvCurrentVersion'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_verion_new, "field 'mTvVersion'", TextView.class);
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'mTvCompany'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_version, "method 'onViewClick'");
    layoutVersion = view;
    // The debouncing listener filters rapid repeated clicks before handing the view on to
    // onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_agreement, "method 'onViewClick'");
    layoutAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'onViewClick'");
    layoutFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_service, "method 'onViewClick'");
    layoutService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCurrentVersion = null;
    target.mTvVersion = null;
    target.mTvMobile = null;
    target.mTvCompany = null;

    // Clearing the listeners drops the references the rows hold to the activity.
    layoutVersion.setOnClickListener(null);
    layoutVersion = null;
    layoutAgreement.setOnClickListener(null);
    layoutAgreement = null;
    layoutFeedback.setOnClickListener(null);
    layoutFeedback = null;
    layoutService.setOnClickListener(null);
    layoutService = null;
  }
}
