/*
 * Looks up the search screen's views under a root view, stores them in the activity's fields, and
 * sends clicks on the back icon, the search text and the delete icon to the activity's single
 * onViewClicked handler. The constructor does all of the binding in one pass. unbind then nulls
 * every field and removes the three click listeners. It may run only once, because a second call
 * finds target null and throws.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.ClearEditText;
import com.pack.peopleglutton.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GluSearchActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here as the sign that the bindings
   * are already gone.
   */
  private GluSearchActivity target;

  /**
   * The three clickable views are kept apart from the activity's fields so that unbind can still
   * remove their listeners after it has nulled those fields.
   */
  private View ivBackView;
  private View tvSearchView;
  private View ivDeleteView;

  @UiThread
  public GluSearchActivity_ViewBinding(GluSearchActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's content can be
    // found; the content view must already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GluSearchActivity_ViewBinding(final GluSearchActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent under source, and each cast throws if the
    // view has another type; the quoted text names the field in that error.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // All three listeners hand the clicked view to the same onViewClicked, which must tell them
    // apart by id; the debouncing base collapses rapid repeat clicks into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clearEditTextContent = Utils.findRequiredViewAsType(source, R.id.clear_edit_text_content, "field 'clearEditTextContent'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.searchTitlebar = Utils.findRequiredViewAsType(source, R.id.search_titlebar, "field 'searchTitlebar'", LinearLayout.class);
    target.searchTitlebarLayout = Utils.findRequiredViewAsType(source, R.id.search_titlebar_layout, "field 'searchTitlebarLayout'", RelativeLayout.class);
    target.tagFlowLayoutHot = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_hot, "field 'tagFlowLayoutHot'", TagFlowLayout.class);
    target.llHot = Utils.findRequiredViewAsType(source, R.id.ll_hot, "field 'llHot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tagFlowLayoutHistroy = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_histroy, "field 'tagFlowLayoutHistroy'", TagFlowLayout.class);
    target.llHistroy = Utils.findRequiredViewAsType(source, R.id.ll_histroy, "field 'llHistroy'", LinearLayout.class);
    target.nsvContent1 = Utils.findRequiredViewAsType(source, R.id.nsv_content1, "field 'nsvContent1'", NestedScrollView.class);
    target.recyclerViewContent = Utils.findRequiredViewAsType(source, R.id.recycler_view_content, "field 'recyclerViewContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GluSearchActivity target = this.target;
    // A second unbind stops here with an exception instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.clearEditTextContent = null;
    target.tvSearch = null;
    target.searchTitlebar = null;
    target.searchTitlebarLayout = null;
    target.tagFlowLayoutHot = null;
    target.llHot = null;
    target.ivDelete = null;
    target.tagFlowLayoutHistroy = null;
    target.llHistroy = null;
    target.nsvContent1 = null;
    target.recyclerViewContent = null;


    // Clearing each listener drops the anonymous class, and with it the captured target, from the
    // view.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
