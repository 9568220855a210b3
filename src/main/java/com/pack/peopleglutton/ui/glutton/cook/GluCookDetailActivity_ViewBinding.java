/*
 * Assigns the activity's annotated view fields and wires the ll_more click to onViewClicked,
 * looking each view up under a root view, then clears everything again in unbind. The one-argument
 * constructor uses the window's decor view as that root, so it must run after the content view is
 * set. Each lookup throws, naming the field, when the id is missing or the view has the wrong
 * type. The ll_more view is also kept here, so unbind can detach the listener that refers back to
 * the activity.
 */
package com.pack.peopleglutton.ui.glutton.cook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.pack.peopleglutton.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GluCookDetailActivity_ViewBinding implements Unbinder {
    private GluCookDetailActivity target;

    /**
     * Kept separately because unbind must remove the listener from this view after the activity
     * fields are nulled.
     */
    private View llMoreView;

    @UiThread
    public GluCookDetailActivity_ViewBinding(GluCookDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GluCookDetailActivity_ViewBinding(final GluCookDetailActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerviewCook = Utils.findRequiredViewAsType(source, R.id.recyclerview_cook, "field 'recyclerviewCook'", RecyclerView.class);
        // The description names both the field and the method, so a missing id reports both uses.
        view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
        target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
        llMoreView = view;
        // Butter Knife's debouncing listener ignores a repeat click that arrives before the first
        // one is handled, so a double tap does not post the event or close the screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.llCook = Utils.findRequiredViewAsType(source, R.id.ll_cook, "field 'llCook'", LinearLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tagFlowLayoutCookType = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_cook_type, "field 'tagFlowLayoutCookType'", TagFlowLayout.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvDotime = Utils.findRequiredViewAsType(source, R.id.tv_dotime, "field 'tvDotime'", TextView.class);
        target.llImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'llImg'", LinearLayout.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.llMaterial = Utils.findRequiredViewAsType(source, R.id.ll_material, "field 'llMaterial'", LinearLayout.class);
        target.tagFlowLayoutCookMaterial = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout_cook_material, "field 'tagFlowLayoutCookMaterial'", TagFlowLayout.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvCarpart = Utils.findRequiredViewAsType(source, R.id.tv_carpart, "field 'tvCarpart'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    }

    /**
     * Clearing target first makes a second call throw instead of silently running again. Nulling
     * every field stops the activity from holding its views after unbinding.
     */
    @Override
    @CallSuper
    public void unbind() {
        GluCookDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerviewCook = null;
        target.llMore = null;
        target.llCook = null;
        target.tvName = null;
        target.tagFlowLayoutCookType = null;
        target.tvPrice = null;
        target.tvDotime = null;
        target.llImg = null;
        target.tvContent = null;
        target.llMaterial = null;
        target.tagFlowLayoutCookMaterial = null;
        target.tvPhone = null;
        target.tvCarpart = null;
        target.tvLocation = null;
        target.llContent = null;
        target.mapView = null;

        // The listener refers back to the activity, so it is removed before the view reference is
        // dropped.
        llMoreView.setOnClickListener(null);
        llMoreView = null;
    }
}
