/*
 * Connects the layout's views to the activity's fields and routes clicks on the post, show, hide
 * and add-label views to onViewClicked. Each click goes through a debouncing listener, which drops
 * rapid repeat taps. unbind reverses the work by clearing both the fields and the listeners.
 */
package com.pack.peopleglutton.ui.glutton.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.ClearEditText;
import com.pack.peopleglutton.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GluWantCommentNextActivity_ViewBinding implements Unbinder {
  private GluWantCommentNextActivity target;

  /**
   * The four clickable views are kept here so unbind can detach their listeners after the
   * activity's own fields are nulled.
   */
  private View viewPost;

  private View viewShow;

  private View viewHide;

  private View viewAddCook;

  @UiThread
  public GluWantCommentNextActivity_ViewBinding(GluWantCommentNextActivity target) {
    // Binding against the window's decor view lets the lookups search the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GluWantCommentNextActivity_ViewBinding(final GluWantCommentNextActivity target,
      View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if a view is missing from the layout. The description string
    // names the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.tv_post, "field 'tvPost' and method 'onViewClicked'");
    target.tvPost = Utils.castView(view, R.id.tv_post, "field 'tvPost'", TextView.class);
    viewPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show, "field 'tvShow' and method 'onViewClicked'");
    target.tvShow = Utils.castView(view, R.id.tv_show, "field 'tvShow'", TextView.class);
    viewShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hide, "field 'tvHide' and method 'onViewClicked'");
    target.tvHide = Utils.castView(view, R.id.tv_hide, "field 'tvHide'", TextView.class);
    viewHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views have no click handler, so they are only looked up and cast to their type.
    target.clearEditTextNum = Utils.findRequiredViewAsType(source, R.id.clear_edit_text_num, "field 'clearEditTextNum'", ClearEditText.class);
    target.clearEditTextPrice = Utils.findRequiredViewAsType(source, R.id.clear_edit_text_price, "field 'clearEditTextPrice'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_add_cook, "field 'tvAddCook' and method 'onViewClicked'");
    target.tvAddCook = Utils.castView(view, R.id.tv_add_cook, "field 'tvAddCook'", TextView.class);
    viewAddCook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tagFlowLayoutCook = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_cook, "field 'tagFlowLayoutCook'", TagFlowLayout.class);
    target.llCook = Utils.findRequiredViewAsType(source, R.id.ll_cook, "field 'llCook'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GluWantCommentNextActivity target = this.target;
    // A second unbind fails at once, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPost = null;
    target.tvShow = null;
    target.tvHide = null;
    target.clearEditTextNum = null;
    target.clearEditTextPrice = null;
    target.tvAddCook = null;
    target.tagFlowLayoutCook = null;
    target.llCook = null;

    // Listeners are removed from the saved views rather than the activity fields, which were
    // nulled just above.
    viewPost.setOnClickListener(null);
    viewPost = null;
    viewShow.setOnClickListener(null);
    viewShow = null;
    viewHide.setOnClickListener(null);
    viewHide = null;
    viewAddCook.setOnClickListener(null);
    viewAddCook = null;
  }
}
