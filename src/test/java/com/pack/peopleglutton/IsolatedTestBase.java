package com.pack.peopleglutton;

import android.app.Activity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;

/**
 * AppTestBase with two things the screens of one test leave behind for the next cleared: the event bus (screens
 * of earlier tests are never destroyed, so they stay subscribed and answer this test's events with requests and
 * toasts of their own) and ButterKnife's click debouncer (it re-enables clicks from the main looper, so a click
 * must be followed by running the looper, or the next click is swallowed).
 */
public abstract class IsolatedTestBase extends AppTestBase {

    @Before
    public void freshEventBus() throws ReflectiveOperationException {
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void settleClicks() {
        idleFor(0);
    }

    /** Clicks the view with that id and runs the main looper, as a person's next tap comes later. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idleFor(0);
    }
}
