package com.caltezo.cache.event;

/**
 * An event: an int code saying what happened and optional data (an EventBusEntity, a String ...).
 */
public class EventBusEvent {

    private final int code;
    private final Object data;

    public EventBusEvent(int code) {
        this(code, null);
    }

    public EventBusEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /** Same as getCode. */
    public int getType() {
        return code;
    }

    /** Same as getCode. */
    public int getEventCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
