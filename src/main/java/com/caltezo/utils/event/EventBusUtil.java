package com.caltezo.utils.event;

/**
 * EventBus front; hands on to cache.event.EventBus (posts reach every event subscriber).
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        com.caltezo.cache.event.EventBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        com.caltezo.cache.event.EventBus.unregister(subscriber);
    }

    public static void post(EventBusEvent event) {
        com.caltezo.cache.event.EventBus.dispatch(event.getCode(), event.getData());
    }
}
