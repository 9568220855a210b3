// Stand-in for a renamed Flyco enter animation (com.flyco.a.b.e_2): the view zooms in from half size with a slight
// overshoot while it fades in.
package com.flyco.a.b;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class e_2 extends BaseAnimatorSet {

    public e_2() {
        duration = 400;
    }

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.05f, 0.95f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.05f, 0.95f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
    }
}
