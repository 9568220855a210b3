/*
 * Connects MeFragment to its inflated layout. The constructor fills the avatar and nickname fields
 * and attaches a debouncing click listener to three views, each forwarding to onViewClick, which
 * tells them apart by id. The three click views are kept in fields so unbind can detach their
 * listeners later. unbind nulls the fragment's fields and the listeners and may be called only
 * once.
 */
package com.pack.peopleglutton.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.glideimageview.GlideImageView;
import com.pack.peopleglutton.R;

/**
 * 个人
 */
public class MeFragment_ViewBinding implements Unbinder {
    private MeFragment target;

    private View settingView;
    private View aboutView;
    private View userView;

    @UiThread
    public MeFragment_ViewBinding(final MeFragment target, View source) {
        this.target = target;

        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", GlideImageView.class);
        target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mTvNickName'", TextView.class);

        // findRequiredView throws if the id is absent from source, and the description names the
        // binding that failed.
        settingView = Utils.findRequiredView(source, R.id.tv_setting, "method 'onViewClick'");
        settingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });

        aboutView = Utils.findRequiredView(source, R.id.layout_about, "method 'onViewClick'");
        aboutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });

        userView = Utils.findRequiredView(source, R.id.layout_user, "method 'onViewClick'");
        userView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MeFragment target = this.target;
        // Guards against a double unbind, which would otherwise reach the view fields that were
        // already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAvatar = null;
        target.mTvNickName = null;

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // anonymous classes.
        settingView.setOnClickListener(null);
        settingView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        userView.setOnClickListener(null);
        userView = null;
    }
}
