// Stand-in for the renamed leak-watcher hook (com.leak.watch): tells whether this process is the leak analyzer's
// own process (named "<package>:leakcanary"), in which the app skips its setup.
package com.leak.watch;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class LeakWatcher {
    private static final String ANALYZER_PROCESS_SUFFIX = ":leakcanary";

    public static boolean isInAnalyzerProcess(Context context) {
        String name = processName(context);
        return name != null && name.endsWith(ANALYZER_PROCESS_SUFFIX);
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
