/*
 * Connects GluSearchShopActivity to its layout. The constructor looks up each required view by id
 * under the source view, casts it to the field's type and stores it on the activity. It also
 * routes taps on the back icon and the search label to onViewClicked. unbind releases all of this
 * and may run only once.
 */
package com.pack.peopleglutton.ui.glutton.release;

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

public class GluSearchShopActivity_ViewBinding implements Unbinder {
  private GluSearchShopActivity target;

  /**
   * Kept so unbind can detach the listener; the activity's ivBack field is cleared separately.
   */
  private View ivBackView;

  private View tvSearchView;

  @UiThread
  public GluSearchShopActivity_ViewBinding(GluSearchShopActivity target) {
    // The window's decor view is the search root, so this must run after the activity's content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GluSearchShopActivity_ViewBinding(final GluSearchShopActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method in the message, so
    // a layout without iv_back fails here rather than later.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores further taps until a re-enable it posts to the main thread
    // has run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clearEditTextContent = Utils.findRequiredViewAsType(source, R.id.clear_edit_text_content, "field 'clearEditTextContent'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.searchTitlebar = Utils.findRequiredViewAsType(source, R.id.search_titlebar, "field 'searchTitlebar'", LinearLayout.class);
    target.searchTitlebarLayout = Utils.findRequiredViewAsType(source, R.id.search_titlebar_layout, "field 'searchTitlebarLayout'", RelativeLayout.class);
    target.tagFlowLayoutHot = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_hot, "field 'tagFlowLayoutHot'", TagFlowLayout.class);
    target.llHot = Utils.findRequiredViewAsType(source, R.id.ll_hot, "field 'llHot'", LinearLayout.class);
    target.nsvContent1 = Utils.findRequiredViewAsType(source, R.id.nsv_content1, "field 'nsvContent1'", NestedScrollView.class);
    target.recyclerViewContent = Utils.findRequiredViewAsType(source, R.id.recycler_view_content, "field 'recyclerViewContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GluSearchShopActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.clearEditTextContent = null;
    target.tvSearch = null;
    target.searchTitlebar = null;
    target.searchTitlebarLayout = null;
    target.tagFlowLayoutHot = null;
    target.llHot = null;
    target.nsvContent1 = null;
    target.recyclerViewContent = null;

    // Listeners are detached so the views stop calling back into the activity after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
