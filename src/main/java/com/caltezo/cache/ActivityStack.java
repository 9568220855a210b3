package com.caltezo.cache;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first, so that all of them can be finished at once (on logout
 * or before the process exits).
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The most recently added activity still open, or null. */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every activity on the stack and empties it. */
    public synchronized void finishAllActivity() {
        List<Activity> open = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Logout: finishes every activity (same as finishAllActivity). */
    public void clear() {
        finishAllActivity();
    }

    /** Logout: finishes every activity (same as finishAllActivity). */
    public void reset() {
        finishAllActivity();
    }

    /** Logout: finishes every activity (same as finishAllActivity). */
    public void onLogout() {
        finishAllActivity();
    }

    /** Before the process exits: finishes every activity (same as finishAllActivity). */
    public void release() {
        finishAllActivity();
    }
}
