// Stand-in for the UMeng analytics agent (no network): tracks the open pages and the resumed screen the app reports;
// nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static boolean activityDurationTrack = true;
    private static final List<String> openPages = new ArrayList<>();
    private static String resumedContext;

    public static void openActivityDurationTrack(boolean enabled) {
        activityDurationTrack = enabled;
    }

    public static boolean isActivityDurationTrack() {
        return activityDurationTrack;
    }

    public static synchronized void onPageStart(String page) {
        openPages.add(page);
    }

    public static synchronized void onPageEnd(String page) {
        openPages.remove(page);
    }

    public static synchronized List<String> getOpenPages() {
        return new ArrayList<>(openPages);
    }

    public static void onResume(Context context) {
        resumedContext = context.getClass().getName();
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(resumedContext)) resumedContext = null;
    }

    public static String getResumedContext() {
        return resumedContext;
    }

    /** Called before the app kills its process: the session ends. */
    public static synchronized void onKillProcess(Context context) {
        openPages.clear();
        resumedContext = null;
    }
}
