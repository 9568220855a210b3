package com.caltezo.cache.event;

/**
 * EventBus front under another name; hands on to EventBus.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        EventBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.unregister(subscriber);
    }

    public static void post(EventBusEvent event) {
        EventBus.post(event);
    }
}
