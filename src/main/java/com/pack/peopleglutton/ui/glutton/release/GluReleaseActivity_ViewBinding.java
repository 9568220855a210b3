/*
 * Puts the release screen's views into GluReleaseActivity fields and sends taps on the next button
 * to the activity's onViewClicked. unbind undoes both, so the activity keeps no view references
 * afterwards. The one-argument constructor searches the window's decor view, so the layout must
 * already be set when it runs. unbind works once.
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

public class GluReleaseActivity_ViewBinding implements Unbinder {
  private GluReleaseActivity target;

  private View viewSource;

  @UiThread
  public GluReleaseActivity_ViewBinding(GluReleaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GluReleaseActivity_ViewBinding(final GluReleaseActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type. A layout that drops one of these ids therefore fails when binding, not later.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.parentContentSv = Utils.findRequiredViewAsType(source, R.id.parent_content_sv, "field 'parentContentSv'", EditTextScrollView.class);
    target.tvContentNum = Utils.findRequiredViewAsType(source, R.id.tv_content_num, "field 'tvContentNum'", TextView.class);
    target.expandgridviewVideo = Utils.findRequiredViewAsType(source, R.id.expandgridview_video, "field 'expandgridviewVideo'", ExpandGridView.class);
    target.expandgridviewPic = Utils.findRequiredViewAsType(source, R.id.expandgridview_pic, "field 'expandgridviewPic'", ExpandGridView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    // Kept only so unbind can detach the click listener from this same view.
    viewSource = view;
    // The debounced listener stops a quick double tap from calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.contentSv = Utils.findRequiredViewAsType(source, R.id.content_sv, "field 'contentSv'", ScrollView.class);
    target.expandgridviewVideoPic = Utils.findRequiredViewAsType(source, R.id.expandgridview_video_pic, "field 'expandgridviewVideoPic'", ExpandGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GluReleaseActivity target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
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

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
