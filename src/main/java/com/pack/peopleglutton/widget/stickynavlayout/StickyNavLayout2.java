/*
 * This layout's own scrollY moves the top view out of sight. It ranges from 0 to topViewHeight
 * (the top view's measured height minus topOffset), and scrollTo clamps it on every path. Two
 * input paths drive it. Nested scrolling from the inner list arrives through onNestedPreScroll and
 * onNestedPreFling, and drags that start on the top view go through onInterceptTouchEvent and
 * onTouchEvent. Flings run on the OverScroller and are stepped in computeScroll, while
 * onScrollChanged turns each position into listener calls.
 */
package com.pack.peopleglutton.widget.stickynavlayout;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.pack.peopleglutton.R;

/**
 * Vertical layout of a top view (id_stickynavlayout_topview), a tab indicator
 * (id_stickynavlayout_indicator) and a pager (id_stickynavlayout_viewpager). Scrolling up first
 * moves the top view out until the indicator sticks below the top offset; only then does the
 * inner list scroll. Scrolling down brings the top view back once the inner list is at its top.
 */
public class StickyNavLayout2 extends LinearLayout implements NestedScrollingParent {

    public interface OnStickStateChangeListener {
        void onStickStateChanged(boolean isStick);

        void onScrollChanged(int scrollY);

        /**
         * Fraction (0..1) of the top view scrolled out.
         */
        default void onScrollPercent(float percent) {
        }

        /**
         * The same fraction under its other name; by default handed to onScrollPercent.
         */
        default void onScrollProgress(float progress) {
            // onScrollChanged calls onScrollProgress, so overriding either method receives the
            // fraction.
            onScrollPercent(progress);
        }
    }

    /**
     * Found by id in onFinishInflate. If any of the three is null, onMeasure keeps LinearLayout's
     * own measurement.
     */
    private View topView;
    private View navView;
    private View viewPager;

    /**
     * The scroll range, recomputed in onSizeChanged and updateTopViewHeight.
     */
    private int topViewHeight;
    private int topOffset;
    /**
     * The last stick state reported, so onStickStateChanged fires only when the state flips.
     */
    private boolean isStick;

    private final OverScroller scroller;
    private final int touchSlop;
    private float lastY;
    private boolean dragging;

    private OnStickStateChangeListener listener;

    public StickyNavLayout2(Context context) {
        this(context, null);
    }

    public StickyNavLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStickStateChangeListener(OnStickStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Height (px) kept free above the stuck indicator, e.g. a title bar drawn over this layout.
     */
    public void setTopOffset(Context context, int offset) {
        this.topOffset = offset;
        requestLayout();
    }

    public void setStatusBarHeight(Context context, int height) {
        setTopOffset(context, height);
    }

    /**
     * Measures the top view again after its content changed.
     */
    public void updateTopViewHeight() {
        post(new Runnable() {
            @Override
            public void run() {
                if (topView != null) {
                    // Runs posted, after the pending layout work. If the top view shrank, the
                    // current scroll is pulled back into the new range.
                    topViewHeight = topView.getMeasuredHeight() - topOffset;
                    if (topViewHeight < 0) {
                        topViewHeight = 0;
                    }
                    if (getScrollY() > topViewHeight) {
                        scrollTo(0, topViewHeight);
                    }
                }
                requestLayout();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.id_stickynavlayout_topview);
        navView = findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (topView == null || navView == null || viewPager == null) {
            return;
        }
        // The top view is measured with unbounded height so its full content height is known.
        topView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // The pager gets the layout height minus the indicator and offset, so a stuck indicator
        // plus the pager exactly fill the area below the offset. Example: 1920 − 120 − 200 = 1600.
        params.height = getMeasuredHeight() - navView.getMeasuredHeight() - topOffset;
        viewPager.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(params.height, 0), MeasureSpec.EXACTLY));
        // The total height exceeds the visible height by the top view's height, which is what
        // leaves room to scroll.
        setMeasuredDimension(getMeasuredWidth(), topView.getMeasuredHeight() + navView.getMeasuredHeight() + Math.max(params.height, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (topView != null) {
            // A 600px top view with a 200px offset gives a range of 400.
            topViewHeight = Math.max(topView.getMeasuredHeight() - topOffset, 0);
        }
    }

    // ---- nested scrolling from the inner list ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // hideTop applies to upward content scrolls while the top view is still partly shown.
        // showTop applies to downward scrolls only once the inner list is already at its own top.
        boolean hideTop = dy > 0 && getScrollY() < topViewHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int oldScrollY = getScrollY();
            scrollBy(0, dy);
            // Reports only the distance actually moved after clamping, so the child scrolls the
            // rest. At scrollY 380 of 400 with dy 50, 20 is consumed and the list gets 30.
            consumed[1] = getScrollY() - oldScrollY;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning true takes the whole fling, so the inner list does not fling as well.
        if (velocityY > 0 && getScrollY() < topViewHeight) {
            fling((int) velocityY);
            return true;
        }
        if (velocityY < 0 && getScrollY() > 0 && !target.canScrollVertically(-1)) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    // ---- drags that start on the top view ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                // A touch stops a running fling where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // Adding scrollY turns the touch y into content coordinates for comparison with
                // the top view's bottom. Drags starting on the indicator or pager are left to the
                // children.
                boolean onTop = ev.getY() + getScrollY() < topViewBottom();
                if (onTop && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                    // After interception the rest of the gesture goes to onTouchEvent. Resetting
                    // lastY stops the slop distance from being applied as a jump.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Returning true on DOWN keeps the rest of a touch that no child took.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Negated because a finger moving down (dy > 0) must lower scrollY and bring
                    // the top view back.
                    scrollBy(0, (int) -dy);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private int topViewBottom() {
        return topView == null ? 0 : topView.getBottom();
    }

    private void fling(int velocityY) {
        // The min and max of 0 and topViewHeight keep the fling inside the scroll range.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topViewHeight);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each animation frame moves to the scroller's position; scrollTo clamps it.
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > topViewHeight) {
            y = topViewHeight;
        }
        // Skipping an unchanged position avoids repeated onScrollChanged calls when the clamp
        // holds scrollY at a bound.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        listener.onScrollChanged(t);
        // For example 200 / 400 = 0.5. A range of 0 reports 0 instead of dividing by zero.
        listener.onScrollProgress(topViewHeight > 0 ? (float) t / topViewHeight : 0f);
        // Stuck only when fully scrolled out. With a range of 0 it never sticks.
        boolean stick = topViewHeight > 0 && t >= topViewHeight;
        if (stick != isStick) {
            isStick = stick;
            listener.onStickStateChanged(stick);
        }
    }
}
