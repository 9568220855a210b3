// Stand-in for the OkGo 3.x HTTP wrapper: cache modes (only "no cache" is used by the app and supported here).
package com.lzy.okgo.cache;

public enum CacheMode {
    /** The response is not cached; every request goes to the network. */
    NO_CACHE
}
