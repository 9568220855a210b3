// Stand-in for the Tencent VasSonic web-page session SDK (com.tencent.sonic.sdk), small and local: no server and no
// page cache of its own; a session hands its URL (or the HTML a cache interceptor gives) to its session client,
// which loads it into the WebView.
// SonicSession: one page. When its client is ready it gets the page: the HTML of the cache interceptor if it gives
// any, else the URL. Resources are not intercepted (requestResource answers null, so the WebView fetches them).
package com.tencent.sonic.sdk;

public class SonicSession {
    private final SonicEngine engine;
    private final String url;
    private final SonicSessionConfig config;
    private SonicSessionClient client;
    private boolean pageFinished;
    private boolean destroyed;

    SonicSession(SonicEngine engine, String url, SonicSessionConfig config) {
        this.engine = engine;
        this.url = url;
        this.config = config;
    }

    public String getCurrentUrl() {
        return url;
    }

    /** Binds the client that loads this session's page; false if the session already has one or is destroyed. */
    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || this.client != null) {
            return false;
        }
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    boolean onClientReady() {
        if (destroyed || client == null) {
            return false;
        }
        final String html = SonicCacheInterceptor.cacheDataOf(config.cacheInterceptor, this);
        engine.getRuntime().postTaskToMainThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed || client == null) {
                    return;
                }
                if (html != null) {
                    client.loadDataWithBaseUrl(url, html, "text/html", "utf-8", url);
                } else {
                    client.loadUrl(url, null);
                }
            }
        }, 0);
        return true;
    }

    boolean onPageFinished(String finishedUrl) {
        if (destroyed || finishedUrl == null) {
            return false;
        }
        pageFinished = true;
        return true;
    }

    /** Ends the session: its client loads nothing more for it. */
    public void destroy() {
        destroyed = true;
        if (client != null) {
            client.bindSession(null);
            client = null;
        }
    }
}
