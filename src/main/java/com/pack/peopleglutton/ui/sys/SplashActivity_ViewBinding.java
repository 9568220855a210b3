/*
 * Looks up the splash image and the skip label in the activity's view tree and assigns them to its
 * fields. It throws if either id is missing or has the wrong type. unbind nulls both fields and
 * can succeed only once.
 */
package com.pack.peopleglutton.ui.sys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pack.peopleglutton.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        // The decor view is used as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;
        target.imageWelcome = Utils.findRequiredViewAsType(source, R.id.image_welcome, "field 'imageWelcome'", ImageView.class);
        target.jumpTv = Utils.findRequiredViewAsType(source, R.id.jump_tv, "field 'jumpTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // The target is nulled on the first unbind, so a repeat call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageWelcome = null;
        target.jumpTv = null;
    }
}
