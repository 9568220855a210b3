// Stand-in for the countdown view (cn.iwgang.countdownview): counts down from start(millis) on the main thread's
// Handler, shows the seconds left (e.g. "59s") and tells the end listener when it reaches zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {
    private static final long TICK_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private boolean running;
    private OnCountdownEndListener onCountdownEndListener;

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = endTime - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                running = false;
                showRemaining(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
                return;
            }
            showRemaining(remaining);
            // Wakes up at the next whole second of the remaining time.
            long delay = remaining % TICK_MILLIS;
            handler.postDelayed(this, delay == 0 ? TICK_MILLIS : delay);
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts (or restarts) counting down from millis; 0 or less ends at once. */
    public void start(long millis) {
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millis;
        running = true;
        tick.run();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onCountdownEndListener = listener;
    }

    private void showRemaining(long remainingMillis) {
        long seconds = (remainingMillis + TICK_MILLIS - 1) / TICK_MILLIS;
        setText(seconds + "s");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
