/*
 * Binds the activity detail screen's views to its fields by id under a root view, wires
 * tv_operator's clicks through a debouncing listener to the target's onViewClicked, and on unbind
 * clears those fields and that listener, failing if called twice.
 */
package com.pack.peopleglutton.ui.seller.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SellerExerciseDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; the null value is what makes a repeated unbind throw.
   */
  private SellerExerciseDetailActivity target;

  /**
   * Holds the operator view so its listener can be detached after target.tvOperator has been
   * nulled.
   */
  private View viewTvOperator;

  @UiThread
  public SellerExerciseDetailActivity_ViewBinding(SellerExerciseDetailActivity target) {
    // Searches from the window's decor view, which requires the layout to be inflated before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SellerExerciseDetailActivity_ViewBinding(final SellerExerciseDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or has the wrong view type, naming the field
    // in the message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
    target.tvLimitTime = Utils.findRequiredViewAsType(source, R.id.tv_limit_time, "field 'tvLimitTime'", TextView.class);
    target.llImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'llImg'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tagFlowLayoutCookType = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_cook_type, "field 'tagFlowLayoutCookType'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_operator, "field 'tvOperator' and method 'onViewClicked'");
    target.tvOperator = Utils.castView(view, R.id.tv_operator, "field 'tvOperator'", TextView.class);
    viewTvOperator = view;
    // tv_operator is the only view here with a click binding, matching the single id the
    // activity's onViewClicked checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerExerciseDetailActivity target = this.target;
    // Clearing this.target first means any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvPrice = null;
    target.tvOldPrice = null;
    target.tvLimitTime = null;
    target.llImg = null;
    target.tvContent = null;
    target.tagFlowLayoutCookType = null;
    target.tvOperator = null;
    target.llContent = null;

    // Uses the saved view reference, since the target's field has already been set to null above.
    viewTvOperator.setOnClickListener(null);
    viewTvOperator = null;
  }
}
