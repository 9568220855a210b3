/*
 * Connects GluFilterActivity's views to its fields and sends clicks on the space view, the reset
 * text and the confirm text to the activity's onViewClicked. The two-argument constructor finds
 * each view under the given root and fails at once if a required id is absent. It also keeps the
 * three clickable views in its own fields so that unbind can detach their listeners. unbind may
 * run only once: it nulls the activity's view fields, and a second call throws
 * IllegalStateException.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

public class GluFilterActivity_ViewBinding implements Unbinder {
  private GluFilterActivity target;

  private View spaceView;

  private View resetView;

  private View confirmView;

  @UiThread
  public GluFilterActivity_ViewBinding(GluFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GluFilterActivity_ViewBinding(final GluFilterActivity target, View source) {
    this.target = target;

    View view;
    // The same found view both fills the field and receives the click listener; the description
    // string is what the failure message names if the id is missing.
    view = Utils.findRequiredView(source, R.id.view_fliter_space, "field 'viewFliterSpace' and method 'onViewClicked'");
    target.viewFliterSpace = view;
    spaceView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
    target.recyclerViewFliter = Utils.findRequiredViewAsType(source, R.id.recycler_view_fliter, "field 'recyclerViewFliter'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
    // castView fails with a message naming tvReset if the view under this id is not a TextView.
    target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comfirm, "field 'tvComfirm' and method 'onViewClicked'");
    target.tvComfirm = Utils.castView(view, R.id.tv_comfirm, "field 'tvComfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GluFilterActivity target = this.target;
    // target is nulled right after this check, so any later call to unbind fails here instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewFliterSpace = null;
    target.viewTop = null;
    target.recyclerViewFliter = null;
    target.tvReset = null;
    target.tvComfirm = null;

    // Removing the listeners stops the views from holding a reference back to the activity through
    // the anonymous classes.
    spaceView.setOnClickListener(null);
    spaceView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
