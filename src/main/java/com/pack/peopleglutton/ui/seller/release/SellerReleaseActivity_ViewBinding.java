/*
 * Wires views into SellerReleaseActivity: the constructor looks up each required view by id under
 * a root view, casts it, stores it in the matching activity field, and gives two of them click
 * listeners that forward to activity.onViewClicked. unbind reverses this by nulling every field
 * and detaching both listeners, and may run only once per binding, since a second call throws.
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

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.widget.EditTextScrollView;
import com.pack.peopleglutton.widget.ExpandGridView;

public class SellerReleaseActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null afterwards marks the binding as cleared, which is how unbind detects a
   * repeated call.
   */
  private SellerReleaseActivity activity;

  /**
   * Kept apart from activity.llTop so unbind can still reach the view and remove its listener
   * after the activity field has been nulled.
   */
  private View llTopView;

  private View tvPostView;

  @UiThread
  public SellerReleaseActivity_ViewBinding(SellerReleaseActivity activity) {
    // Uses the window's decor view as root, so ids are searched across the whole window content;
    // the layout must already be set on the window or the first required lookup throws.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SellerReleaseActivity_ViewBinding(final SellerReleaseActivity activity, View view) {
    this.activity = activity;

    // Each required lookup throws IllegalStateException if the id is absent under the root or the
    // view has another type; the quoted text names the field in that message.
    activity.tvTop = Utils.findRequiredViewAsType(view, R.id.tv_top, "field 'tvTop'", TextView.class);
    // Fetched as a plain View first because the same view serves both the field and the click
    // handler; castView then checks the type.
    View llTop = Utils.findRequiredView(view, R.id.ll_top, "field 'llTop' and method 'onViewClicked'");
    activity.llTop = Utils.castView(llTop, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    llTopView = llTop;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it, so
    // a rapid double tap reaches onViewClicked once; the clicked view is passed on so one handler
    // can serve both views.
    llTop.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.etContent = Utils.findRequiredViewAsType(view, R.id.etContent, "field 'etContent'", EditText.class);
    activity.parentContentSv = Utils.findRequiredViewAsType(view, R.id.parent_content_sv, "field 'parentContentSv'", EditTextScrollView.class);
    activity.tvContentNum = Utils.findRequiredViewAsType(view, R.id.tv_content_num, "field 'tvContentNum'", TextView.class);
    activity.expandgridviewVideo = Utils.findRequiredViewAsType(view, R.id.expandgridview_video, "field 'expandgridviewVideo'", ExpandGridView.class);
    activity.expandgridviewPic = Utils.findRequiredViewAsType(view, R.id.expandgridview_pic, "field 'expandgridviewPic'", ExpandGridView.class);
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
    activity.expandgridviewVideoPic = Utils.findRequiredViewAsType(view, R.id.expandgridview_video_pic, "field 'expandgridviewVideoPic'", ExpandGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerReleaseActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.tvTop = null;
    activity.llTop = null;
    activity.etContent = null;
    activity.parentContentSv = null;
    activity.tvContentNum = null;
    activity.expandgridviewVideo = null;
    activity.expandgridviewPic = null;
    activity.tvPost = null;
    activity.contentSv = null;
    activity.expandgridviewVideoPic = null;

    // The anonymous listener captured the final activity parameter, so detaching it stops the view
    // from referencing the activity.
    llTopView.setOnClickListener(null);
    llTopView = null;
    tvPostView.setOnClickListener(null);
    tvPostView = null;
  }
}
