/*
 * Wires a GluMsgFragment's header and four badge text views into its fields, and sends taps on
 * four message entries to its onViewClicked method. The constructor looks up every view under the
 * given source view. It writes six views straight onto the target and keeps its own references to
 * the four clickable views, so unbind can later remove their listeners. unbind clears the target
 * reference before anything else, so a second call throws rather than running again.
 */
package com.pack.peopleglutton.ui.glutton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.TitleBarLayout;
import com.pack.peopleglutton.R;

public class GluMsgFragment_ViewBinding implements Unbinder {
  private GluMsgFragment target;

  /**
   * Held only so unbind can detach the listener; the fragment gets no field for this view. The
   * other three view fields follow the same pattern.
   */
  private View systemMsgView;

  private View fansMsgView;

  private View inviteMsgView;

  private View repeatMsgView;

  @UiThread
  public GluMsgFragment_ViewBinding(final GluMsgFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent from the layout or the view has another
    // class; the quoted text names the field in that failure's message.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'titleBarLayout'", RelativeLayout.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarLayout.class);
    target.navTvDotSys = Utils.findRequiredViewAsType(source, R.id.nav_tv_dot_sys, "field 'navTvDotSys'", TextView.class);
    target.navTvDotFocus = Utils.findRequiredViewAsType(source, R.id.nav_tv_dot_focus, "field 'navTvDotFocus'", TextView.class);
    target.navTvDotInvite = Utils.findRequiredViewAsType(source, R.id.nav_tv_dot_invite, "field 'navTvDotInvite'", TextView.class);
    target.navTvDotRepeat = Utils.findRequiredViewAsType(source, R.id.nav_tv_dot_repeat, "field 'navTvDotRepeat'", TextView.class);
    // All four listeners call the same onViewClicked with the clicked view, so the fragment must
    // tell the entries apart by that view. The debouncing listener ignores a click that arrives
    // while an earlier one is still being handled.
    view = Utils.findRequiredView(source, R.id.tv_system_msg, "method 'onViewClicked'");
    systemMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fans_msg, "method 'onViewClicked'");
    fansMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invite_msg, "method 'onViewClicked'");
    inviteMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_repeat_msg, "method 'onViewClicked'");
    repeatMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GluMsgFragment target = this.target;
    // Because target is nulled right after this check, any repeated unbind stops here instead of
    // touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarLayout = null;
    target.titlebar = null;
    target.navTvDotSys = null;
    target.navTvDotFocus = null;
    target.navTvDotInvite = null;
    target.navTvDotRepeat = null;

    // The anonymous listeners capture the fragment, so removing them stops these views from
    // holding a reference to it.
    systemMsgView.setOnClickListener(null);
    systemMsgView = null;
    fansMsgView.setOnClickListener(null);
    fansMsgView = null;
    inviteMsgView.setOnClickListener(null);
    inviteMsgView = null;
    repeatMsgView.setOnClickListener(null);
    repeatMsgView = null;
  }
}
