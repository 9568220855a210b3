/*
 * Connects a SellerIndexFragment to the views of its inflated layout and later undoes that
 * connection. The constructor looks up each required view by id in source, casts it to the field's
 * declared type and stores it on the target. Eight of those views also get a debouncing click
 * listener that forwards to target.onViewClicked, and they are kept in private fields so their
 * listeners can be removed later. unbind is meant to run once after construction: it nulls every
 * target field, detaches the eight listeners, and rejects a second call with an exception.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.WkSwipeRefreshLayout;
import com.flyco.tablayout.CommonTabLayout;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.widget.ExpandGridView;
import com.pack.peopleglutton.widget.stickynavlayout.StickyNavLayout2;

/**
 * 商家主页
 */
public class SellerIndexFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind. A null here means the bindings were already cleared, and unbind uses that
     * to reject a second call.
     */
    private SellerIndexFragment target;

    /**
     * Each of these keeps the clickable view apart from the target's field. unbind nulls the
     * target's fields first and can still reach these views afterwards to clear their listeners.
     */
    private View viewTvVipBuy;
    private View viewIvShare;
    private View viewIvPhoto;
    private View viewLlCollect;
    private View viewLlUserinfo;
    private View viewTvWantPost;
    private View viewLlMore;
    private View viewTvWantInvite;

    @UiThread
    public SellerIndexFragment_ViewBinding(final SellerIndexFragment target, View source) {
        this.target = target;

        target.idStickynavlayoutTopview = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_topview, "field 'idStickynavlayoutTopview'", ScrollView.class);
        target.idStickynavlayoutIndicator = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_indicator, "field 'idStickynavlayoutIndicator'", CommonTabLayout.class);
        target.idStickynavlayoutViewpager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'idStickynavlayoutViewpager'", ViewPager.class);
        target.stickynavlayoutLayout = Utils.findRequiredViewAsType(source, R.id.stickynavlayout_layout, "field 'stickynavlayoutLayout'", StickyNavLayout2.class);
        // Shared local for the clickable views. Each one is fetched untyped first so that the same
        // instance can be cast into the field, remembered for unbind and given a listener.
        View view;
        // The description names both the field and the click method, so a lookup failure points at
        // either binding.
        view = Utils.findRequiredView(source, R.id.tv_vip_buy, "field 'tvVipBuy' and method 'onViewClicked'");
        target.tvVipBuy = Utils.castView(view, R.id.tv_vip_buy, "field 'tvVipBuy'", TextView.class);
        viewTvVipBuy = view;
        // The debouncing listener collapses rapid repeated taps into a single doClick call, so one
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All eight listeners call the same method and pass the clicked view, so the
                // target has to tell them apart by the view's id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        viewIvShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", RelativeLayout.class);
        target.titlebarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'titlebarLayout'", RelativeLayout.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onViewClicked'");
        target.ivPhoto = Utils.castView(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
        viewIvPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_collect, "field 'llCollect' and method 'onViewClicked'");
        target.llCollect = Utils.castView(view, R.id.ll_collect, "field 'llCollect'", LinearLayout.class);
        viewLlCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_userinfo, "field 'llUserinfo' and method 'onViewClicked'");
        target.llUserinfo = Utils.castView(view, R.id.ll_userinfo, "field 'llUserinfo'", LinearLayout.class);
        viewLlUserinfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_want_post, "field 'tvWantPost' and method 'onViewClicked'");
        target.tvWantPost = Utils.castView(view, R.id.tv_want_post, "field 'tvWantPost'", TextView.class);
        viewTvWantPost = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
        target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
        viewLlMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.recyclerviewWorks = Utils.findRequiredViewAsType(source, R.id.recyclerview_works, "field 'recyclerviewWorks'", RecyclerView.class);
        target.llWorks = Utils.findRequiredViewAsType(source, R.id.ll_works, "field 'llWorks'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_want_invite, "field 'tvWantInvite' and method 'onViewClicked'");
        target.tvWantInvite = Utils.castView(view, R.id.tv_want_invite, "field 'tvWantInvite'", TextView.class);
        viewTvWantInvite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.expandgridviewInvite = Utils.findRequiredViewAsType(source, R.id.expandgridview_invite, "field 'expandgridviewInvite'", ExpandGridView.class);
        target.llInvite = Utils.findRequiredViewAsType(source, R.id.ll_invite, "field 'llInvite'", LinearLayout.class);
        // viewTop is bound as a plain View, so no cast happens and any view type at that id is
        // accepted.
        target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
        // The field name and the id differ here, so a rename on either side must keep this lookup
        // in step.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", WkSwipeRefreshLayout.class);
    }

    /**
     * Subclasses that override unbind must call this implementation.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Local copy, so the field can be nulled before the target's view fields are cleared
        // through it.
        SellerIndexFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so a repeated unbind reaches the exception above.
        this.target = null;

        target.idStickynavlayoutTopview = null;
        target.idStickynavlayoutIndicator = null;
        target.idStickynavlayoutViewpager = null;
        target.stickynavlayoutLayout = null;
        target.tvVipBuy = null;
        target.ivShare = null;
        target.titlebar = null;
        target.titlebarLayout = null;
        target.ivBackground = null;
        target.ivPhoto = null;
        target.ivVip = null;
        target.tvName = null;
        target.tvCollect = null;
        target.llCollect = null;
        target.llUserinfo = null;
        target.tvWantPost = null;
        target.llMore = null;
        target.recyclerviewWorks = null;
        target.llWorks = null;
        target.tvWantInvite = null;
        target.expandgridviewInvite = null;
        target.llInvite = null;
        target.viewTop = null;
        target.swipeRefreshLayout = null;

        // Listeners are removed through the stored views because the target's fields are already
        // null. The anonymous listeners capture target, so leaving them attached would keep the
        // fragment reachable from these views.
        viewTvVipBuy.setOnClickListener(null);
        viewTvVipBuy = null;
        viewIvShare.setOnClickListener(null);
        viewIvShare = null;
        viewIvPhoto.setOnClickListener(null);
        viewIvPhoto = null;
        viewLlCollect.setOnClickListener(null);
        viewLlCollect = null;
        viewLlUserinfo.setOnClickListener(null);
        viewLlUserinfo = null;
        viewTvWantPost.setOnClickListener(null);
        viewTvWantPost = null;
        viewLlMore.setOnClickListener(null);
        viewLlMore = null;
        viewTvWantInvite.setOnClickListener(null);
        viewTvWantInvite = null;
    }
}
