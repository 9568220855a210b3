/*
 * Draws a 270-degree arc whose start angle follows the clock, one full turn per TURN_MILLIS. After
 * every draw it requests another frame, until stop() clears running.
 */
package com.caltezo.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc shown while something loads. It turns from the moment it is attached until
 * stop() is called.
 */
public class Loading extends View {

    private static final long TURN_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Time zero for the angle, taken when the view is constructed.
     */
    private long startTime;
    private float angle;
    private boolean running = true;

    public Loading(Context context) {
        this(context, null);
    }

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        startTime = System.currentTimeMillis();
    }

    /**
     * Stops the spinning; the arc stays where it is.
     */
    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the full stroke width keeps the centered stroke inside the padded area.
        float inset = paint.getStrokeWidth();
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (running) {
            // Elapsed time modulo one turn, scaled to degrees: 2250 ms after start leaves 250 ms,
            // which is 90 degrees.
            angle = ((System.currentTimeMillis() - startTime) % TURN_MILLIS) * 360f / TURN_MILLIS;
        }
        canvas.drawArc(oval, angle, 270, false, paint);
        // The next frame is requested only while running, which is what halts the animation after
        // stop().
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}
