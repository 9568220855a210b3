/*
 * One Matrix maps the bitmap onto the screen, and layout fitting, pinch, drag and clip() all read
 * or change it. onLayout recomputes the clip frame on every pass but refits the matrix only while
 * matrixReady is false, which setImageBitmap and setClipPadding reset. Each gesture
 * post-multiplies the matrix and then calls keepFrameCovered. clip() maps the frame back through
 * the inverse matrix into bitmap pixels. FrameOverlay draws from the same frame rect.
 */
package com.pack.peopleglutton.widget.clipimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Image cropper: the image can be dragged and pinch-zoomed under a fixed clip frame, inset from the
 * layout's edges by the clip padding. The image is always kept covering the frame; clip() returns
 * the part of the image inside the frame as a new bitmap.
 */
public class ClipImageLayout extends RelativeLayout {

    private final ImageView imageView;
    private final FrameOverlay overlay;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    /**
     * Defaults to 20dp, converted to pixels in the constructor.
     */
    private int horizontalPadding;
    /**
     * 0 (the default) means a square frame whose height equals the frame width.
     */
    private int verticalPadding;
    private final RectF frame = new RectF();

    /**
     * lastX/lastY hold the centroid of all pointers from the previous event. lastPointerCount lets
     * a change in finger count re-anchor that centroid.
     */
    private float lastX;
    private float lastY;
    private int lastPointerCount;
    /**
     * Stays false until a layout with a non-zero frame has fitted the image. Clearing it makes the
     * next layout refit, discarding any zoom or pan.
     */
    private boolean matrixReady;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay = new FrameOverlay(context);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus. If that zooms the image smaller than the frame,
                // keepFrameCovered scales it back up.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /**
     * Insets (px) of the clip frame from the left/right and top/bottom edges. A vertical padding of
     * 0 makes the frame square, centred vertically.
     */
    public void setClipPadding(int horizontal, int vertical) {
        this.horizontalPadding = horizontal;
        this.verticalPadding = vertical;
        // The flag is cleared before requestLayout so that the coming onLayout refits the image to
        // the new frame.
        matrixReady = false;
        requestLayout();
        overlay.invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        matrixReady = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The frame follows every size change, but the matrix is not refitted unless matrixReady
        // is false.
        updateFrame();
        // The width check keeps fitting from running before the view has a size, which would scale
        // the image to zero.
        if (!matrixReady && bitmap != null && frame.width() > 0) {
            fitImageToFrame();
            matrixReady = true;
        }
    }

    private void updateFrame() {
        int w = getWidth();
        int h = getHeight();
        float frameWidth = w - 2f * horizontalPadding;
        // For a 1080-wide view with 60px padding the frame is 960 wide. With no vertical padding
        // it is 960 high, centred at top = (h − 960) / 2.
        float frameHeight = verticalPadding > 0 ? h - 2f * verticalPadding : frameWidth;
        float top = (h - frameHeight) / 2f;
        frame.set(horizontalPadding, top, horizontalPadding + frameWidth, top + frameHeight);
    }

    private void fitImageToFrame() {
        // The larger ratio makes the image cover the frame. For a 960×960 frame and a 2000×1000
        // bitmap, max(0.48, 0.96) = 0.96 gives 1920×960, which fills the height and overflows the
        // width, then is centred.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f, frame.centerY() - bitmap.getHeight() * scale / 2f);
        imageView.setImageMatrix(matrix);
    }

    private RectF imageRect() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // mapRect returns the on-screen bounding box of the transformed bitmap.
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Scales up and shifts the image so that it covers the clip frame completely.
     */
    private void keepFrameCovered() {
        if (bitmap == null) {
            return;
        }
        RectF rect = imageRect();
        if (rect.width() < frame.width() || rect.height() < frame.height()) {
            // Scales up by the larger shortfall about the frame centre. An 800×1200 on-screen
            // image under a 960 frame gets 1.2 and becomes 960×1440.
            float scale = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            rect = imageRect();
        }
        float dx = 0;
        float dy = 0;
        // After the scale-up the image is at least as large as the frame, so on each axis at most
        // one edge can sit inside the frame. That edge is pulled back onto the frame edge.
        if (rect.left > frame.left) {
            dx = frame.left - rect.left;
        } else if (rect.right < frame.right) {
            dx = frame.right - rect.right;
        }
        if (rect.top > frame.top) {
            dy = frame.top - rect.top;
        } else if (rect.bottom < frame.bottom) {
            dy = frame.bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The scale detector sees every event first. Panning runs alongside it because the pointer
        // centroid also moves during a pinch.
        scaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // A finger going down or up shifts the centroid. Re-anchoring here stops that shift from
        // being applied as a sudden drag.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                keepFrameCovered();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Forces the next gesture to re-anchor on its first event.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // Consuming every event while a bitmap is set keeps the whole gesture stream coming to
        // this view.
        return true;
    }

    /**
     * Returns the part of the image inside the clip frame, at the image's own resolution, or null
     * when no image is set.
     */
    public Bitmap clip() {
        if (bitmap == null || frame.width() <= 0 || frame.height() <= 0) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates to bitmap pixels. With scale 0.5 and translate (60,
        // 400), frame x 60 maps to 0 and frame x 1020 maps to (1020 − 60) / 0.5 = 1920.
        matrix.invert(inverse);
        RectF source = new RectF(frame);
        inverse.mapRect(source);
        // Rounded and clamped to the bitmap bounds, so float error at an edge cannot request
        // pixels outside the bitmap.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int right = Math.min(bitmap.getWidth(), Math.round(source.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(source.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /**
     * Dims everything outside the clip frame and outlines the frame.
     */
    private class FrameOverlay extends android.view.View {
        private final Paint shade = new Paint();
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        FrameOverlay(Context context) {
            super(context);
            shade.setColor(Color.parseColor("#aa000000"));
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // With EVEN_ODD fill, the frame rect inside the full-size rect becomes a hole, so only
            // the area outside the frame is shaded.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(frame, Path.Direction.CW);
            canvas.drawPath(path, shade);
            canvas.drawRect(frame, border);
        }
    }
}
