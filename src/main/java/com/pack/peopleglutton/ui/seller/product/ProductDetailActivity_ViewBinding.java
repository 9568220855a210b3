/*
 * Wires ProductDetailActivity to its layout. The constructor looks up each view under source,
 * writes it into the activity's matching field, and hangs a debounced click listener on five of
 * them, each forwarding to onViewClicked. unbind undoes both, so the activity stops holding its
 * views and the views stop holding the activity. The binding itself keeps only the five listener
 * views and the target reference; all other views are held by the activity.
 */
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
 * Binds the fields of ProductDetailActivity and routes taps on back, edit, share, the work image and delete to
 * onViewClicked.
 */
public class ProductDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null marks a binding that was already cleared.
     */
    private ProductDetailActivity target;
    /**
     * Held only so unbind can remove their listeners; iv_delete has no activity field and is
     * reached only through ivDeleteView.
     */
    private View ivBackView;
    private View tvEditView;
    private View ivShareView;
    private View ivWorkImageView;
    private View ivDeleteView;

    @UiThread
    public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
        // For an activity the decor view is the root, so every id in its content view can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProductDetailActivity_ViewBinding(final ProductDetailActivity target, View source) {
        this.target = target;
        // Each lookup throws an exception naming the field when the id is missing or the view has
        // another type, so a layout change shows up at bind time.
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
        target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'titlebar'", RelativeLayout.class);
        target.contentSv = Utils.findRequiredViewAsType(source, R.id.content_sv, "field 'contentSv'", NestedScrollView.class);
        // Typed only as View, so no cast is checked.
        target.viewTitlebarLine = Utils.findRequiredView(source, R.id.view_titlebar_line, "field 'viewTitlebarLine'");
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
        target.ivWorkImage = Utils.findRequiredViewAsType(source, R.id.iv_work_image, "field 'ivWorkImage'", ImageView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        // The ids already bound to fields are looked up again as plain views to carry the
        // listeners; the description names the method for the error message.
        ivBackView = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        // Debounced, so a second tap that arrives before the first is handled doesn't reach
        // onViewClicked.
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed through, so one handler serves all five.
                target.onViewClicked(v);
            }
        });
        tvEditView = Utils.findRequiredView(source, R.id.tv_edit, "method 'onViewClicked'");
        tvEditView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        ivShareView = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
        ivShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        ivWorkImageView = Utils.findRequiredView(source, R.id.iv_work_image, "method 'onViewClicked'");
        ivWorkImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        ivDeleteView = Utils.findRequiredView(source, R.id.iv_delete, "method 'onViewClicked'");
        ivDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductDetailActivity target = this.target;
        if (target == null) {
            // A second unbind is rejected instead of failing on the listener views that were
            // already nulled.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields below, so the check above trips on any later call.
        this.target = null;

        // Clearing the fields lets the views be collected while the activity object is still
        // referenced.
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

        // Removing the listeners drops the reference to target that the anonymous classes hold.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvEditView.setOnClickListener(null);
        tvEditView = null;
        ivShareView.setOnClickListener(null);
        ivShareView = null;
        ivWorkImageView.setOnClickListener(null);
        ivWorkImageView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
    }
}
