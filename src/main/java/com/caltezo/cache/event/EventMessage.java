package com.caltezo.cache.event;

/**
 * An event with only a code, posted through EventPoster.
 */
public class EventMessage {

    private final int code;

    public EventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
