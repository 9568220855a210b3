/*
 * Binds the views of SellerReleaseCookbookActivity's layout into its fields and routes clicks on
 * three of them to a single handler. The view-taking constructor resolves every id under the given
 * root, failing fast with an exception if one is missing or of the wrong type, and installs
 * debounced listeners on tvPost, tvAddCookType and tvAddCookMaterial that all call
 * activity.onViewClicked. unbind undoes the wiring in two passes, first nulling the activity's
 * fields and then detaching the three listeners through views this binding kept for itself, and it
 * throws if called twice.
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

public class SellerReleaseCookbookActivity_ViewBinding implements Unbinder {
  /**
   * Non-null exactly between construction and the first unbind; unbind reads it to detect a repeat
   * call.
   */
  private SellerReleaseCookbookActivity activity;

  /**
   * Clickable views are held here as well as in the activity, because unbind nulls the activity
   * fields before it removes the listeners.
   */
  private View tvPostView;

  private View tvAddCookTypeView;

  private View tvAddCookMaterialView;

  @UiThread
  public SellerReleaseCookbookActivity_ViewBinding(SellerReleaseCookbookActivity activity) {
    // Convenience form: the whole window's decor view becomes the search root, so this must run
    // after the activity has set its content view.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SellerReleaseCookbookActivity_ViewBinding(final SellerReleaseCookbookActivity activity,
      View view) {
    this.activity = activity;

    // A missing or mistyped view throws IllegalStateException, with the quoted field name in the
    // message, so a layout that drops any of these ids fails at bind time, not later.
    activity.etContent = Utils.findRequiredViewAsType(view, R.id.etContent, "field 'etContent'", EditText.class);
    activity.parentContentSv = Utils.findRequiredViewAsType(view, R.id.parent_content_sv, "field 'parentContentSv'", EditTextScrollView.class);
    activity.tvContentNum = Utils.findRequiredViewAsType(view, R.id.tv_content_num, "field 'tvContentNum'", TextView.class);
    activity.expandgridviewPic = Utils.findRequiredViewAsType(view, R.id.expandgridview_pic, "field 'expandgridviewPic'", ExpandGridView.class);
    // The lookup text mentions both the field and the method because this one view is needed for
    // assignment and for the click listener.
    View tvPost = Utils.findRequiredView(view, R.id.tv_post, "field 'tvPost' and method 'onViewClicked'");
    activity.tvPost = Utils.castView(tvPost, R.id.tv_post, "field 'tvPost'", TextView.class);
    tvPostView = tvPost;
    // All three clickable views share activity.onViewClicked; the handler receives the clicked
    // view to tell the source apart, and the debouncing wrapper swallows clicks made before it is
    // re-enabled on the main thread.
    tvPost.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.contentSv = Utils.findRequiredViewAsType(view, R.id.content_sv, "field 'contentSv'", ScrollView.class);
    // ClearEditText and TagFlowLayout come from libraries outside this package; castView checks
    // the found view against these classes.
    activity.clearEditTextCookName = Utils.findRequiredViewAsType(view, R.id.clear_edit_text_cook_name, "field 'clearEditTextCookName'", ClearEditText.class);
    activity.clearEditTextCookPrice = Utils.findRequiredViewAsType(view, R.id.clear_edit_text_cook_price, "field 'clearEditTextCookPrice'", ClearEditText.class);
    activity.clearEditTextDoTime = Utils.findRequiredViewAsType(view, R.id.clear_edit_text_do_time, "field 'clearEditTextDoTime'", ClearEditText.class);
    View tvAddCookType = Utils.findRequiredView(view, R.id.tv_add_cook_type, "field 'tvAddCookType' and method 'onViewClicked'");
    activity.tvAddCookType = Utils.castView(tvAddCookType, R.id.tv_add_cook_type, "field 'tvAddCookType'", TextView.class);
    tvAddCookTypeView = tvAddCookType;
    tvAddCookType.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.llCookType = Utils.findRequiredViewAsType(view, R.id.ll_cook_type, "field 'llCookType'", LinearLayout.class);
    View tvAddCookMaterial = Utils.findRequiredView(view, R.id.tv_add_cook_material, "field 'tvAddCookMaterial' and method 'onViewClicked'");
    activity.tvAddCookMaterial = Utils.castView(tvAddCookMaterial, R.id.tv_add_cook_material, "field 'tvAddCookMaterial'", TextView.class);
    tvAddCookMaterialView = tvAddCookMaterial;
    // The anonymous class holds the final activity parameter, so the listener keeps the activity
    // reachable from the view until unbind clears it.
    tvAddCookMaterial.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.llCookMaterial = Utils.findRequiredViewAsType(view, R.id.ll_cook_material, "field 'llCookMaterial'", LinearLayout.class);
    activity.tagFlowLayoutCookType = Utils.findRequiredViewAsType(view, R.id.tag_flow_layout_cook_type, "field 'tagFlowLayoutCookType'", TagFlowLayout.class);
    activity.tagFlowLayoutCookMaterial = Utils.findRequiredViewAsType(view, R.id.tag_flow_layout_cook_material, "field 'tagFlowLayoutCookMaterial'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerReleaseCookbookActivity activity = this.activity;
    // Guards against double unbinding; the field is cleared right after so any later call also
    // ends here.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the field resets so the binding counts as released even if a later step
    // throws.
    this.activity = null;

    activity.etContent = null;
    activity.parentContentSv = null;
    activity.tvContentNum = null;
    activity.expandgridviewPic = null;
    activity.tvPost = null;
    activity.contentSv = null;
    activity.clearEditTextCookName = null;
    activity.clearEditTextCookPrice = null;
    activity.clearEditTextDoTime = null;
    activity.tvAddCookType = null;
    activity.llCookType = null;
    activity.tvAddCookMaterial = null;
    activity.llCookMaterial = null;
    activity.tagFlowLayoutCookType = null;
    activity.tagFlowLayoutCookMaterial = null;

    // Detaching the listeners drops the views' hold on the activity, since each anonymous listener
    // captured it.
    tvPostView.setOnClickListener(null);
    tvPostView = null;
    tvAddCookTypeView.setOnClickListener(null);
    tvAddCookTypeView = null;
    tvAddCookMaterialView.setOnClickListener(null);
    tvAddCookMaterialView = null;
  }
}
