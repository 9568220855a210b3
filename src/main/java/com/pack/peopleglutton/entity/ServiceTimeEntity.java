/*
 * Wraps the server clock reply, which is a single read-only time value.
 */
package com.pack.peopleglutton.entity;

/**
 * 服务器时间 (/api/config/getTime)
 */
public class ServiceTimeEntity {

    /**
     * unix seconds
     */
    private long time;

    public long getTime() {
        return time;
    }
}
