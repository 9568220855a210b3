// Stand-in for the Tencent VasSonic web-page session SDK (com.tencent.sonic.sdk), small and local: no server and no
// page cache of its own; a session hands its URL (or the HTML a cache interceptor gives) to its session client,
// which loads it into the WebView.
// SonicCacheInterceptor: gives a session's page HTML from somewhere other than the network; when one returns null
// the next in the chain is asked.
package com.tencent.sonic.sdk;

public abstract class SonicCacheInterceptor {
    private final SonicCacheInterceptor next;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        this.next = next;
    }

    public SonicCacheInterceptor getNext() {
        return next;
    }

    public abstract String getCacheData(SonicSession session);

    /** The first non-null answer of this interceptor and the ones after it. */
    static String cacheDataOf(SonicCacheInterceptor interceptor, SonicSession session) {
        for (SonicCacheInterceptor i = interceptor; i != null; i = i.getNext()) {
            String data = i.getCacheData(session);
            if (data != null) {
                return data;
            }
        }
        return null;
    }
}
