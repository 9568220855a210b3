package com.caltezo.utils.eventbus;

/**
 * An event: an int code saying what happened and optional data.
 */
public class EventBusEvent<T> {

    private final int code;
    private final T data;

    public EventBusEvent(int code) {
        this(code, null);
    }

    public EventBusEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /** Same as getCode. */
    public int code() {
        return code;
    }

    /** Same as getCode. */
    public int getType() {
        return code;
    }

    public T getData() {
        return data;
    }
}
