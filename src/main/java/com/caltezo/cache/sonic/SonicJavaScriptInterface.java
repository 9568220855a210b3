package com.caltezo.cache.sonic;

import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * The page's "sonic" bridge: tells the page when the browser started loading it.
 */
public class SonicJavaScriptInterface {

    private final SonicSessionClientImpl sessionClient;
    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    @JavascriptInterface
    public long getLoadUrlTime() {
        return sessionClient == null ? -1 : intent.getLongExtra("loadUrlTime", -1);
    }
}
