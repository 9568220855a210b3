/*
 * Connects SelectLabelActivity's fields to the views with matching ids in the layout and routes
 * taps on the add icon and the confirm text to onViewClicked. unbind later clears those fields and
 * click listeners, so the binding is used once per bind.
 */
package com.pack.peopleglutton.ui.seller.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.ClearEditText;
import com.pack.peopleglutton.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SelectLabelActivity_ViewBinding implements Unbinder {
  private SelectLabelActivity target;

  /**
   * Kept so unbind can detach the confirm button's listener after the target's fields are cleared.
   */
  private View viewTvComfirm;

  private View viewIvAddlabel;

  @UiThread
  public SelectLabelActivity_ViewBinding(SelectLabelActivity target) {
    // Binding to an activity searches its whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectLabelActivity_ViewBinding(final SelectLabelActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups fail with the quoted field name if an id is missing from the layout.
    target.clearEditTextAddlabel = Utils.findRequiredViewAsType(source, R.id.clear_edit_text_addlabel, "field 'clearEditTextAddlabel'", ClearEditText.class);
    target.llAddlabel = Utils.findRequiredViewAsType(source, R.id.ll_addlabel, "field 'llAddlabel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_addlabel, "field 'ivAddlabel' and method 'onViewClicked'");
    target.ivAddlabel = Utils.castView(view, R.id.iv_addlabel, "field 'ivAddlabel'", ImageView.class);
    viewIvAddlabel = view;
    // The debouncing listener ignores rapid repeat taps before calling onViewClicked, lowering the
    // chance of duplicate add requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tagFlowLayoutMylabel = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_mylabel, "field 'tagFlowLayoutMylabel'", TagFlowLayout.class);
    target.llMylabel = Utils.findRequiredViewAsType(source, R.id.ll_mylabel, "field 'llMylabel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_comfirm, "field 'tvComfirm' and method 'onViewClicked'");
    target.tvComfirm = Utils.castView(view, R.id.tv_comfirm, "field 'tvComfirm'", TextView.class);
    viewTvComfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.contentSv = Utils.findRequiredViewAsType(source, R.id.content_sv, "field 'contentSv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLabelActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearEditTextAddlabel = null;
    target.llAddlabel = null;
    target.ivAddlabel = null;
    target.tvTip = null;
    target.tagFlowLayoutMylabel = null;
    target.llMylabel = null;
    target.tvComfirm = null;
    target.contentSv = null;

    // Listeners are removed so the views no longer call into the released activity.
    viewIvAddlabel.setOnClickListener(null);
    viewIvAddlabel = null;
    viewTvComfirm.setOnClickListener(null);
    viewTvComfirm = null;
  }
}
