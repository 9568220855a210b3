// Stand-in for the Tencent VasSonic web-page session SDK (com.tencent.sonic.sdk), small and local: no server and no
// page cache of its own; a session hands its URL (or the HTML a cache interceptor gives) to its session client,
// which loads it into the WebView.
// SonicSessionConfig: settings of one session. Only the cache interceptor has an effect here: there is no local
// server to switch on.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {
    final SonicCacheInterceptor cacheInterceptor;

    private SonicSessionConfig(Builder builder) {
        cacheInterceptor = builder.cacheInterceptor;
    }

    public static class Builder {
        private SonicCacheInterceptor cacheInterceptor;

        /** No effect (no local server). */
        public Builder setSupportLocalServer(boolean supportLocalServer) {
            return this;
        }

        /** Asked for the page's HTML before the URL is loaded; null means load the URL. */
        public Builder setCacheInterceptor(SonicCacheInterceptor cacheInterceptor) {
            this.cacheInterceptor = cacheInterceptor;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
