/*
 * Draws one scrollable column of integers and turns vertical drags into changes of the selected
 * value. A drag adds pixels to offset, and scrollBy trades each whole row of offset for one step
 * of value, so offset stays under one row in size. On finger up or cancel the column adds a fling
 * distance, snaps to the nearest row and zeroes the offset. It then calls the listener only if the
 * value differs from the one at touch-down. setRange and setValue clamp the value to min..max,
 * which valueAt relies on.
 */
package com.caltezo.widget.TimePickerDialog.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * One column of a time picker: the numbers of a range, five rows visible, the middle row selected.
 * Dragging moves the numbers row by row; a fling goes on a few rows; the column always rests on a
 * whole row. A cyclic wheel wraps from the last number to the first.
 */
public class WheelView extends View {

    /**
     * Measured height is this many rows; onDraw paints one extra row beyond each edge, which
     * slides into view during a drag.
     */
    private static final int VISIBLE_ROWS = 5;

    public interface OnValueChangeListener {
        void onValueChange(WheelView wheel, int value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private int min;
    private int max;
    private int value;
    private String label = "";
    private boolean cyclic;
    private int normalColor = 0xFF999999;
    private int selectedColor = 0xFF333333;
    /**
     * Pixel height of one row, 2.4 times the text size; setTextSize sets it, and measuring,
     * drawing and snapping all use it.
     */
    private int rowHeight;

    /**
     * Pixels the column is dragged off its rest position; positive moves the rows down, towards
     * smaller numbers.
     */
    private float offset;
    private float lastY;
    /**
     * Compared on release, so the listener hears only a drag that really changed the value.
     */
    private int downValue;
    private VelocityTracker velocityTracker;
    private OnValueChangeListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Also sets rowHeight, so every wheel starts with rows sized for 15 sp text.
        setTextSize(15);
        linePaint.setColor(0xFFE5E5E5);
        linePaint.setStrokeWidth(1);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the range; the value is kept if it is inside, otherwise clamped to it.
     */
    public void setRange(int min, int max, String label) {
        this.min = min;
        // A max below min collapses to a one-value range, so count() is at least one and the
        // modulo in valueAt has a non-zero divisor.
        this.max = Math.max(min, max);
        this.label = label == null ? "" : label;
        // Keeps the value inside the new range; e.g. value 31 with range 1..30 becomes 30.
        value = Math.max(this.min, Math.min(this.max, value));
        invalidate();
    }

    public void setValue(int value) {
        // Clamped like setRange, and the offset is cleared so the value sits exactly in the middle
        // row; no listener is called.
        this.value = Math.max(min, Math.min(max, value));
        offset = 0;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setDividerColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /**
     * @param sp text size in sp
     */
    public void setTextSize(int sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        // E.g. 15 sp at a scaled density of 2 gives 30 px text and 72 px rows.
        rowHeight = (int) (paint.getTextSize() * 2.4f);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits four digits plus the label; resolveSize lets the parent's measure spec
        // override it.
        int w = (int) paint.measureText("0000" + label) + getPaddingLeft() + getPaddingRight();
        int h = rowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private int count() {
        return max - min + 1;
    }

    /** The value i rows away from the selected one, or null off the ends of a non-cyclic wheel. */
    private Integer valueAt(int i) {
        int v = value + i;
        if (cyclic) {
            int n = count();
            // The double modulo wraps negative distances too; e.g. range 1..12, value 1, i = -2: v
            // - min = -2, (-2 % 12 + 12) % 12 = 10, giving 11.
            return min + (((v - min) % n) + n) % n;
        }
        return v < min || v > max ? null : v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // drawText places the baseline at y, so this shift centers the glyphs vertically on each
        // row's y.
        float textOffset = -(paint.descent() + paint.ascent()) / 2f;
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            Integer v = valueAt(i);
            if (v == null) {
                continue;
            }
            float y = centerY + i * rowHeight + offset;
            // Only index 0, the selected value, gets the selected color, even in mid-drag.
            paint.setColor(i == 0 ? selectedColor : normalColor);
            canvas.drawText(pad(v) + label, x, y + textOffset, paint);
        }
        // The two dividers frame the middle row, half a row above and below the center.
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, linePaint);
    }

    private static String pad(int v) {
        // Single digits get a leading zero (5 shows as 05); negatives and larger numbers stay as
        // they are.
        return v < 10 && v >= 0 ? "0" + v : String.valueOf(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downValue = value;
                // Stops a parent, such as a scrolling container, from taking the drag away from
                // the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                // Moving lastY makes each MOVE event add only its own delta.
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // A fling adds 0.15 s of release velocity as extra pixels; e.g. 2000 px/s scrolls
                // 300 px more, about four 72 px rows. Cancel adds nothing.
                float fling = event.getActionMasked() == MotionEvent.ACTION_UP ? velocityTracker.getYVelocity() * 0.15f : 0;
                // The tracker is released here and obtained again by the next touch.
                velocityTracker.recycle();
                velocityTracker = null;
                scrollBy(fling);
                // Rest on the nearest whole row.
                if (offset > rowHeight / 2f) {
                    // More than half a row down rounds to the previous number; if step fails at an
                    // end, the offset is simply dropped.
                    step(-1);
                } else if (offset < -rowHeight / 2f) {
                    step(1);
                }
                offset = 0;
                invalidate();
                if (value != downValue) {
                    notifyChange();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the column by dy pixels (down = towards smaller numbers). */
    private void scrollBy(float dy) {
        offset += dy;
        // Each whole row of offset becomes one step; the loop halts at an end of a non-cyclic
        // wheel, and the clamp below removes the remaining offset.
        while (offset >= rowHeight && step(-1)) {
            offset -= rowHeight;
        }
        while (offset <= -rowHeight && step(1)) {
            offset += rowHeight;
        }
        if (!cyclic) {
            // No pulling past the ends.
            if (value == min && offset > 0) {
                offset = 0;
            }
            if (value == max && offset < 0) {
                offset = 0;
            }
        }
        invalidate();
    }

    /**
     * Moves value by delta rows, wrapping if cyclic; returns false and leaves value alone when a
     * non-cyclic wheel would pass an end.
     */
    private boolean step(int delta) {
        Integer next = valueAt(delta);
        if (next == null) {
            return false;
        }
        value = next;
        return true;
    }

    private void notifyChange() {
        if (listener != null) {
            // Reached only from touch releases; setValue and setRange never notify.
            listener.onValueChange(this, value);
        }
    }
}
