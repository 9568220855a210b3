package com.pack.peopleglutton.ui.seller.product;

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

import com.pack.peopleglutton.R;

/**
 * Binds the work detail views into the activity and routes clicks on back, edit, share, the work
 * image and delete to onViewClicked.
 */
public class ProductDetailActivity_ViewBinding implements Unbinder {
  private ProductDetailActivity target;
  private View viewIvShare;
  private View viewTvEdit;
  private View viewIvBack;
  private View viewIvWorkImage;
  private View viewIvDelete;

  @UiThread
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductDetailActivity_ViewBinding(final ProductDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    viewTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'titlebar'", RelativeLayout.class);
    target.contentSv = Utils.findRequiredViewAsType(source, R.id.content_sv, "field 'contentSv'", NestedScrollView.class);
    target.viewTitlebarLine = Utils.findRequiredViewAsType(source, R.id.view_titlebar_line, "field 'viewTitlebarLine'", View.class);
    target.titlebarLayout = Utils.findRequiredViewAsType(source, R.id.rl_titlebar_layout, "field 'titlebarLayout'", RelativeLayout.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.llCollect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'llCollect'", LinearLayout.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    target.llUserinfo = Utils.findRequiredViewAsType(source, R.id.ll_userinfo, "field 'llUserinfo'", LinearLayout.class);
    target.recyclerviewWorks = Utils.findRequiredViewAsType(source, R.id.recyclerview_works, "field 'recyclerviewWorks'", RecyclerView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_work_image, "field 'ivWorkImage' and method 'onViewClicked'");
    target.ivWorkImage = Utils.castView(view, R.id.iv_work_image, "field 'ivWorkImage'", ImageView.class);
    viewIvWorkImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onViewClicked'");
    viewIvDelete = view;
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
    ProductDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivShare = null;
    target.tvEdit = null;
    target.ivBack = null;
    target.titlebar = null;
    target.contentSv = null;
    target.viewTitlebarLine = null;
    target.titlebarLayout = null;
    target.ivBackground = null;
    target.ivPhoto = null;
    target.ivVip = null;
    target.tvName = null;
    target.llCollect = null;
    target.tvCollect = null;
    target.llUserinfo = null;
    target.recyclerviewWorks = null;
    target.ivTop = null;
    target.ivWorkImage = null;
    target.ivPlay = null;
    target.tvContent = null;

    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvWorkImage.setOnClickListener(null);
    viewIvWorkImage = null;
    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
  }
}
