// Stand-in for the renamed log helper's set-up (com.app.logging): init(showLog, tag) records whether the helper
// logs and the tag it logs under. The app calls none of the helper's log methods, so nothing else reads them here.
package com.app.logging;

public class LogConfig {
    private static volatile boolean showLog;
    private static volatile String tag;

    public static void init(boolean showLog, String tag) {
        LogConfig.showLog = showLog;
        LogConfig.tag = tag;
    }
}
