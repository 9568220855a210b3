// Stand-in for the OkGo 3.x HTTP wrapper: cache record constants.
package com.lzy.okgo.cache;

public class CacheEntity {
    /** Cache time meaning "never expires". */
    public static final long CACHE_NEVER_EXPIRE = -1;
}
