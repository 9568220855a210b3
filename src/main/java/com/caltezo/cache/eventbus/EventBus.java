package com.caltezo.cache.eventbus;

/**
 * Posts an event's code and data to every event subscriber; see cache.event.EventBus.dispatch.
 */
public class EventBus {

    public static void post(EventBusEvent event) {
        com.caltezo.cache.event.EventBus.dispatch(event.getCode(), event.getData());
    }
}
