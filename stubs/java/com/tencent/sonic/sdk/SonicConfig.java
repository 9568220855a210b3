// Stand-in for the Tencent VasSonic web-page session SDK (com.tencent.sonic.sdk), small and local: no server and no
// page cache of its own; a session hands its URL (or the HTML a cache interceptor gives) to its session client,
// which loads it into the WebView.
// SonicConfig: engine-wide settings (this stand-in has none to set).
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
