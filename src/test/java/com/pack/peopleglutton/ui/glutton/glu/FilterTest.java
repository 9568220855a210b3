/*
 * Checks that the diner's filter screen opens with the sex and label it was launched with, and
 * that resetting and then confirming posts a single empty filter and closes the screen. An author
 * first adds a label with a unique name and publishes a work under it, so that label is offered as
 * a filter group. A Listener on the app's event bus collects the posted filters. It is
 * unregistered in a finally block, so a failing assertion does not leave it subscribed for later
 * tests.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.entity.EventBusEntity;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.DinerTestBase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class FilterTest extends DinerTestBase {

    /** What the filter screen posts. */
    public static class Listener {
        final List<EventBusEntity> filters = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBusEvent event) {
            if (event.getCode() == 106) {
                filters.add((EventBusEntity) event.getData());
            }
        }
    }

    /**
     * J27 checks: the filter screen opens with the near list's sex and label chosen; "tv_reset" clears both, so
     * confirming posts no filter (sex 0, empty label) and closes.
     */
    @Test
    public void resetClearsTheChosenFilters() {
        // The suffix, between 0 and 999999, makes a clash with labels left on the same backend by
        // earlier runs unlikely.
        String tag = "甜" + (System.nanoTime() % 1000000);
        JsonObject author = register(newMobile(), "secret12", 1);
        String token = author.get("access_token").getAsString();
        String labelId = api(token, "label/add", "label_name", tag).getAsJsonObject().get("label_id").getAsString();
        api(token, "works/publish", "desc", "甜品", "label_ids", labelId,
                "file", "[{\"ext\":1,\"save_name\":\"dev/cake.jpg\",\"width\":800,\"height\":600}]");
        Listener listener = new Listener();
        EventBus.register(listener);
        try {
            GluFilterActivity filter = launch(GluFilterActivity.class,
                    new Intent().putExtra("sex", 2).putExtra("label", tag));
            RecyclerView groups = filter.findViewById(R.id.recycler_view_fliter);
            waitUntil(() -> rowShowing(groups, tag) != null);
            assertTrue(chosen(rowShowing(groups, "性别"), "女"));
            assertTrue(chosen(rowShowing(groups, tag), tag));

            // Reset has to come before confirm, because the filter is posted only on confirm; the
            // posted values then show that reset cleared both choices.
            tap(filter.findViewById(R.id.tv_reset));
            tap(filter.findViewById(R.id.tv_comfirm));

            assertTrue(filter.isFinishing());
            // Exactly one event is expected, so a second post on confirm would also fail the test.
            assertEquals(1, listener.filters.size());
            assertEquals(0, listener.filters.get(0).sex);
            assertEquals("", listener.filters.get(0).label);
        } finally {
            EventBus.unregister(listener);
        }
    }

    /**
     * Scans the group's flow layout for the first tag whose text matches name and returns that
     * tag's checked state. A missing tag throws instead of returning false, so "not offered" and
     * "not chosen" fail differently.
     */
    private static boolean chosen(View group, String name) {
        ViewGroup tags = group.findViewById(R.id.tag_flowlayout);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (shows(tags.getChildAt(i), name)) {
                return ((Checkable) tags.getChildAt(i)).isChecked();
            }
        }
        throw new AssertionError(name + " is not offered");
    }
}
