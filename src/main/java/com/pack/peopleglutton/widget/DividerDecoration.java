/*
 * Loads the drawable once in the constructor. getItemOffsets reserves its intrinsic width to the
 * right and its intrinsic height below each item. onDraw then paints it under every attached
 * child, between the child's bottom margin and the reserved height.
 */
package com.pack.peopleglutton.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a list or grid by the drawable's intrinsic size (height below, width to the
 * right of each item) and paints the drawable into the space below.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null when the resource cannot be loaded; both callbacks then reserve and draw nothing.
     */
    private final Drawable divider;

    public DividerDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // A drawable without an intrinsic size reports -1, which is clamped to 0; e.g. a 1x2 px
        // drawable leaves 1 px to the right and 2 px below.
        outRect.set(0, 0, Math.max(divider.getIntrinsicWidth(), 0), Math.max(divider.getIntrinsicHeight(), 0));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the gap below is painted; the right-hand gap stays empty.
        if (divider == null || divider.getIntrinsicHeight() <= 0) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the item's bottom margin, where the reserved gap begins.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(child.getLeft(), top, child.getRight(), top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
