/*
 * Connects the fragment's annotated list field to its view in the inflated layout, and later
 * releases it. The constructor finds the view by id and casts it to the field's type. unbind may
 * run only once, because it clears the target.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.pack.peopleglutton.R;

public class GluShopMainCouponFragment_ViewBinding implements Unbinder {
    private GluShopMainCouponFragment target;

    @UiThread
    public GluShopMainCouponFragment_ViewBinding(GluShopMainCouponFragment target, View source) {
        this.target = target;

        target.idStickynavlayoutInnerscrollview = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'idStickynavlayoutInnerscrollview'", RecyclerViewWithFooter.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GluShopMainCouponFragment target = this.target;
        // A null target means unbind has already run, so a second call fails loudly instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idStickynavlayoutInnerscrollview = null;
    }
}
