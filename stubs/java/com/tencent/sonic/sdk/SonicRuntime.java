// Stand-in for the Tencent VasSonic web-page session SDK (com.tencent.sonic.sdk), small and local: no server and no
// page cache of its own; a session hands its URL (or the HTML a cache interceptor gives) to its session client,
// which loads it into the WebView.
// SonicRuntime: the app's platform side of the engine (its Context, and the main thread on which pages are loaded).
package com.tencent.sonic.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class SonicRuntime {
    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Runs the task on the main thread (at once when already there and no delay is asked). */
    public void postTaskToMainThread(Runnable task, long delayMillis) {
        if (delayMillis <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.postDelayed(task, delayMillis);
        }
    }
}
