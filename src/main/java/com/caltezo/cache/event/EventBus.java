package com.caltezo.cache.event;

/**
 * Static front of greenrobot's default EventBus. The app subscribes to several event classes
 * (cache.event.EventBusEvent and MessageEvent, utils.event.EventBusEvent, utils.eventbus.EventBusEvent)
 * and EventBus delivers by class, so every post goes out once in each of those classes with the
 * same code and data (see dispatch): a subscriber gets the event whichever class it takes.
 * The other EventBus facades hand on to this one.
 */
public class EventBus {

    /** Registering twice is ignored. */
    public static void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    /** Unregistering an object that is not registered is ignored. */
    public static void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(EventBusEvent event) {
        dispatch(event.getCode(), event.getData());
    }

    /** Posts code and data once as each event class that has subscribers in the app. */
    public static void dispatch(int code, Object data) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        bus.post(new EventBusEvent(code, data));
        bus.post(new MessageEvent(code, data));
        bus.post(new com.caltezo.utils.event.EventBusEvent(code, data));
        bus.post(new com.caltezo.utils.eventbus.EventBusEvent<>(code, data));
    }
}
