/*
 * Connects NavFragment to its layout. For each of five tab ids, the constructor finds the view,
 * casts it to NavigationButton into the matching field, keeps it for unbind, and attaches a
 * debouncing click listener that forwards to onClickView. Because the fields are filled here,
 * NavFragment's initView and init can use the buttons only after this constructor has run. unbind
 * reverses all of this once: it clears the fragment's fields, detaches the listeners and drops its
 * own view references.
 */
package com.pack.peopleglutton.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.widget.NavigationButton;

/**
 * 导航
 */
public class NavFragment_ViewBinding implements Unbinder {
    private NavFragment target;

    private View indexView;
    private View foodView;
    private View circleView;
    private View msgView;
    private View meView;

    @UiThread
    public NavFragment_ViewBinding(final NavFragment target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click method, so the description names both for
        // the error raised on a missing id.
        view = Utils.findRequiredView(source, R.id.nav_item_index, "field 'mNavIndex' and method 'onClickView'");
        // castView throws a descriptive error if the view at this id is not a NavigationButton.
        target.mNavIndex = Utils.castView(view, R.id.nav_item_index, "field 'mNavIndex'", NavigationButton.class);
        indexView = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
        // double tap reaches onClickView only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.nav_item_food, "field 'mNavFood' and method 'onClickView'");
        target.mNavFood = Utils.castView(view, R.id.nav_item_food, "field 'mNavFood'", NavigationButton.class);
        foodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.nav_item_circle, "field 'mNavCircle' and method 'onClickView'");
        target.mNavCircle = Utils.castView(view, R.id.nav_item_circle, "field 'mNavCircle'", NavigationButton.class);
        circleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.nav_item_dig, "field 'mNavMsg' and method 'onClickView'");
        // mNavMsg is bound from nav_item_dig, so setBadgeCount's badge lands on this view.
        target.mNavMsg = Utils.castView(view, R.id.nav_item_dig, "field 'mNavMsg'", NavigationButton.class);
        msgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.nav_item_me, "field 'mNavMe' and method 'onClickView'");
        target.mNavMe = Utils.castView(view, R.id.nav_item_me, "field 'mNavMe'", NavigationButton.class);
        meView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NavFragment target = this.target;
        // A second unbind throws here, before it can reach the view fields that were already set
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNavIndex = null;
        target.mNavFood = null;
        target.mNavCircle = null;
        target.mNavMsg = null;
        target.mNavMe = null;

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // anonymous classes.
        indexView.setOnClickListener(null);
        indexView = null;
        foodView.setOnClickListener(null);
        foodView = null;
        circleView.setOnClickListener(null);
        circleView = null;
        msgView.setOnClickListener(null);
        msgView = null;
        meView.setOnClickListener(null);
        meView = null;
    }
}
