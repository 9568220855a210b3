// Stand-in for the Tencent VasSonic web-page session SDK (com.tencent.sonic.sdk), small and local: no server and no
// page cache of its own; a session hands its URL (or the HTML a cache interceptor gives) to its session client,
// which loads it into the WebView.
// SonicSessionClient: the WebView side of a session. The app's subclass loads what the session gives into its
// WebView (loadUrl / loadDataWithBaseUrl); clientReady() asks the session for the page.
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    /** The WebView is ready: the session's page is loaded into it. False without a live session. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    /** The WebView finished loading url. */
    public boolean pageFinish(String url) {
        return session != null && session.onPageFinished(url);
    }

    /**
     * A WebResourceResponse for a resource the WebView requests, or null to let the WebView fetch it; this
     * stand-in serves no resources, so it is always null.
     */
    public Object requestResource(String url) {
        return null;
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding,
                                             String historyUrl);
}
