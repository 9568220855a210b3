/*
 * Binds the views of GluWantCommentActivity's layout to its fields by id and routes taps on the
 * next label to the activity's onViewClicked; unbind clears all of these fields. Every lookup is
 * required, so a layout missing any of these ids fails at bind time.
 */
package com.pack.peopleglutton.ui.glutton.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.widget.EditTextScrollView;
import com.pack.peopleglutton.widget.ExpandGridView;

public class GluWantCommentActivity_ViewBinding implements Unbinder {
  private GluWantCommentActivity target;

  /**
   * Only tv_next gets a listener, so it is the one view kept here for detaching in unbind.
   */
  private View nextView;

  @UiThread
  public GluWantCommentActivity_ViewBinding(GluWantCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GluWantCommentActivity_ViewBinding(final GluWantCommentActivity target, View source) {
    this.target = target;

    View view;
    // Each view is cast to its field's type, including EditTextScrollView and ExpandGridView; a
    // type mismatch in the layout throws here with the field named.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.parentContentSv = Utils.findRequiredViewAsType(source, R.id.parent_content_sv, "field 'parentContentSv'", EditTextScrollView.class);
    target.tvContentNum = Utils.findRequiredViewAsType(source, R.id.tv_content_num, "field 'tvContentNum'", TextView.class);
    target.expandgridviewVideo = Utils.findRequiredViewAsType(source, R.id.expandgridview_video, "field 'expandgridviewVideo'", ExpandGridView.class);
    target.expandgridviewPic = Utils.findRequiredViewAsType(source, R.id.expandgridview_pic, "field 'expandgridviewPic'", ExpandGridView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    nextView = view;
    // Taps are debounced and then forwarded to onViewClicked with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.contentSv = Utils.findRequiredViewAsType(source, R.id.content_sv, "field 'contentSv'", ScrollView.class);
    target.expandgridviewVideoPic = Utils.findRequiredViewAsType(source, R.id.expandgridview_video_pic, "field 'expandgridviewVideoPic'", ExpandGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GluWantCommentActivity target = this.target;
    // target is cleared before the fields, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
    target.parentContentSv = null;
    target.tvContentNum = null;
    target.expandgridviewVideo = null;
    target.expandgridviewPic = null;
    target.tvNext = null;
    target.contentSv = null;
    target.expandgridviewVideoPic = null;

    // Detaching the listener stops taps from reaching the activity after unbinding.
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
