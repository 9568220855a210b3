// Stand-in for the Flyco dialog bases (com.flyco.dialog.widget.base): a full-width dialog at the bottom of the
// screen whose content slides up into view unless another show animation is set.
package com.flyco.dialog.widget.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    public BottomBaseDialog(Context context) {
        super(context);
        mWidthScale = 1f;
        final float screenHeight = mDisplayMetrics.heightPixels;
        showAnim(new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                duration = 300;
                animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", screenHeight, 0f));
            }
        });
    }

    @Override
    protected int windowGravity() {
        return Gravity.BOTTOM;
    }
}
