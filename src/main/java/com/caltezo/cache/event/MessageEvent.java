package com.caltezo.cache.event;

/**
 * An event as MessageEvent subscribers take it; posted by EventBus.dispatch for every event.
 */
public class MessageEvent {

    private final int code;
    private final Object data;

    public MessageEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
