package com.caltezo.utils.event;

/**
 * An event with a code and optional data.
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
