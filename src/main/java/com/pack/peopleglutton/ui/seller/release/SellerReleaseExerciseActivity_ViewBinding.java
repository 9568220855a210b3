/*
 * Connects the layout of SellerReleaseExerciseActivity to its fields and sends clicks on four
 * views to one handler. Construction looks up every id under a root view, casts each result and
 * assigns it to the activity, throwing at once if an id is missing or the view type does not
 * match. tvStartTime, tvEndTime, tvAddCookType and tvPost each get a debounced listener that calls
 * activity.onViewClicked with the clicked view. unbind must be called at most once: it nulls each
 * bound field, then removes the four listeners through the views this class kept.
 */
package com.pack.peopleglutton.ui.seller.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.ClearEditText;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.widget.EditTextScrollView;
import com.pack.peopleglutton.widget.ExpandGridView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SellerReleaseExerciseActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: non-null after construction, null after unbind.
   */
  private SellerReleaseExerciseActivity activity;

  /**
   * The four clickable views are stored here too, since unbind nulls the activity's copies before
   * it removes their listeners.
   */
  private View tvStartTimeView;

  private View tvEndTimeView;

  private View tvAddCookTypeView;

  private View tvPostView;

  @UiThread
  public SellerReleaseExerciseActivity_ViewBinding(SellerReleaseExerciseActivity activity) {
    // Searches from the decor view, so every id anywhere in the window can match; the content view
    // has to be set before this runs.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SellerReleaseExerciseActivity_ViewBinding(final SellerReleaseExerciseActivity activity,
      View view) {
    this.activity = activity;

    // Required lookups throw IllegalStateException when the id is missing or the view is of
    // another type, naming the field from the quoted text in the message.
    activity.clearEditTextTitle = Utils.findRequiredViewAsType(view, R.id.clear_edit_text_title, "field 'clearEditTextTitle'", ClearEditText.class);
    // Taken as a plain View so the same reference can be assigned to the field after the type
    // check and also receive the listener.
    View tvStartTime = Utils.findRequiredView(view, R.id.tv_start_time, "field 'tvStartTime' and method 'onViewClicked'");
    activity.tvStartTime = Utils.castView(tvStartTime, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    tvStartTimeView = tvStartTime;
    // Debounced: a click arriving before the main thread re-enables the listener is dropped, so a
    // fast double tap calls onViewClicked once.
    tvStartTime.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    // Shares the start time's handler; onViewClicked gets the clicked view and must distinguish
    // the two time fields from it.
    View tvEndTime = Utils.findRequiredView(view, R.id.tv_end_time, "field 'tvEndTime' and method 'onViewClicked'");
    activity.tvEndTime = Utils.castView(tvEndTime, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    tvEndTimeView = tvEndTime;
    tvEndTime.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.clearEditTextOriginPrice = Utils.findRequiredViewAsType(view, R.id.clear_edit_text_origin_price, "field 'clearEditTextOriginPrice'", ClearEditText.class);
    activity.clearEditTextNowPrice = Utils.findRequiredViewAsType(view, R.id.clear_edit_text_now_price, "field 'clearEditTextNowPrice'", ClearEditText.class);
    // Third of the four views routed to onViewClicked; each wrapper captures the final activity
    // parameter.
    View tvAddCookType = Utils.findRequiredView(view, R.id.tv_add_cook_type, "field 'tvAddCookType' and method 'onViewClicked'");
    activity.tvAddCookType = Utils.castView(tvAddCookType, R.id.tv_add_cook_type, "field 'tvAddCookType'", TextView.class);
    tvAddCookTypeView = tvAddCookType;
    tvAddCookType.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.tagFlowLayoutCookType = Utils.findRequiredViewAsType(view, R.id.tag_flow_layout_cook_type, "field 'tagFlowLayoutCookType'", TagFlowLayout.class);
    activity.llCookType = Utils.findRequiredViewAsType(view, R.id.ll_cook_type, "field 'llCookType'", LinearLayout.class);
    activity.etContent = Utils.findRequiredViewAsType(view, R.id.etContent, "field 'etContent'", EditText.class);
    activity.parentContentSv = Utils.findRequiredViewAsType(view, R.id.parent_content_sv, "field 'parentContentSv'", EditTextScrollView.class);
    activity.tvContentNum = Utils.findRequiredViewAsType(view, R.id.tv_content_num, "field 'tvContentNum'", TextView.class);
    activity.expandgridviewPic = Utils.findRequiredViewAsType(view, R.id.expandgridview_pic, "field 'expandgridviewPic'", ExpandGridView.class);
    // The last clickable view; its listener is removed last in unbind, in the same order the four
    // were attached.
    View tvPost = Utils.findRequiredView(view, R.id.tv_post, "field 'tvPost' and method 'onViewClicked'");
    activity.tvPost = Utils.castView(tvPost, R.id.tv_post, "field 'tvPost'", TextView.class);
    tvPostView = tvPost;
    tvPost.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.contentSv = Utils.findRequiredViewAsType(view, R.id.content_sv, "field 'contentSv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerReleaseExerciseActivity activity = this.activity;
    // A second unbind on the same binding throws here, because the first call left the activity
    // field null.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before any field resets, so even if a later step throws the binding still counts as
    // released.
    this.activity = null;

    // Only the activity's references are dropped; the views themselves stay attached to the
    // window.
    activity.clearEditTextTitle = null;
    activity.tvStartTime = null;
    activity.tvEndTime = null;
    activity.clearEditTextOriginPrice = null;
    activity.clearEditTextNowPrice = null;
    activity.tvAddCookType = null;
    activity.tagFlowLayoutCookType = null;
    activity.llCookType = null;
    activity.etContent = null;
    activity.parentContentSv = null;
    activity.tvContentNum = null;
    activity.expandgridviewPic = null;
    activity.tvPost = null;
    activity.contentSv = null;

    // Removing each listener drops the captured activity reference from the view; the kept view
    // field is then cleared too.
    tvStartTimeView.setOnClickListener(null);
    tvStartTimeView = null;
    tvEndTimeView.setOnClickListener(null);
    tvEndTimeView = null;
    tvAddCookTypeView.setOnClickListener(null);
    tvAddCookTypeView = null;
    tvPostView.setOnClickListener(null);
    tvPostView = null;
  }
}
