/*
 * Binds the community fragment's picturesLayout field to the layout_ref_images view found in the
 * given root, and clears that field again on unbind. The constructor must run before unbind, and
 * unbind may run only once.
 */
package com.pack.peopleglutton.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.imageview.PicturesLayout;
import com.pack.peopleglutton.R;

public class CommunityFragment_ViewBinding implements Unbinder {
    private CommunityFragment target;

    @UiThread
    public CommunityFragment_ViewBinding(CommunityFragment target, View source) {
        this.target = target;

        target.picturesLayout = Utils.findRequiredViewAsType(source, R.id.layout_ref_images, "field 'picturesLayout'", PicturesLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunityFragment target = this.target;
        // A second unbind finds target already null and throws, instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picturesLayout = null;
    }
}
