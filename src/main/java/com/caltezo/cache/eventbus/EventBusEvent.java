package com.caltezo.cache.eventbus;

/**
 * An event with a code and optional data, posted through cache.eventbus.EventBus.
 */
public class EventBusEvent {

    private final int code;
    private final Object data;

    public EventBusEvent(int code, Object data) {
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
