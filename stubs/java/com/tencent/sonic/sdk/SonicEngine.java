// Stand-in for the Tencent VasSonic web-page session SDK (com.tencent.sonic.sdk), small and local: no server and no
// page cache of its own; a session hands its URL (or the HTML a cache interceptor gives) to its session client,
// which loads it into the WebView.
// SonicEngine: the one engine of the process, created once with the app's runtime; it opens a session per page.
package com.tencent.sonic.sdk;

import android.net.Uri;
import android.text.TextUtils;

public class SonicEngine {
    private static SonicEngine instance;

    private final SonicRuntime runtime;
    private final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    /** True once createInstance has run. */
    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine.createInstance has not been called");
        }
        return instance;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    public SonicConfig getConfig() {
        return config;
    }

    /** A session for an http(s) page; null for any other URL (the caller then loads it itself). */
    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String scheme = Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        return new SonicSession(this, url, sessionConfig);
    }
}
