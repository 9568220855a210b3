/*
 * Arranges the visible children in a grid of equal square cells, three per row. onMeasure sizes
 * every visible child to the cell computed by cellSize and adds up the rows to get its own height.
 * onLayout then places the children in order, skipping GONE ones so a hidden picture leaves no
 * hole.
 */
package com.caltezo.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its children (pictures) as square cells, three to a row, with a small gap.
 */
public class PicturesLayout extends ViewGroup {

    private static final int COLUMNS = 3;
    private final int gap;

    public PicturesLayout(Context context) {
        this(context, null);
    }

    public PicturesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is 4 dp truncated to whole pixels, e.g. 12 at density 3.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    private int visibleCount() {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                n++;
            }
        }
        return n;
    }

    private int cellSize(int width) {
        // The width left after padding and the two gaps, split in three and never negative; e.g.
        // 1080 px with no padding and 12 px gaps gives (1080 - 24) / 3 = 352.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(spec, spec);
            }
        }
        int count = visibleCount();
        // Ceiling division: 4 pictures make (4 + 2) / 3 = 2 rows, so with the numbers above the
        // grid is 2 * 352 + 12 = 716 px tall plus padding.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = getPaddingTop() + getPaddingBottom() + (rows > 0 ? rows * cell + (rows - 1) * gap : 0);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // index counts only visible children, so the fifth visible picture (index 4) lands in
            // column 1 of row 1.
            int left = getPaddingLeft() + (index % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (index / COLUMNS) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
            index++;
        }
    }
}
