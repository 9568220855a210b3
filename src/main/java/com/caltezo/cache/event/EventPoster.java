package com.caltezo.cache.event;

/**
 * Posts an EventMessage's code to every event subscriber; see EventBus.dispatch.
 */
public class EventPoster {

    public static void post(EventMessage message) {
        EventBus.dispatch(message.getCode(), null);
    }
}
