package com.pack.peopleglutton.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.sys.AboutActivity;
import com.pack.peopleglutton.ui.user.PersonalInfoActivity;
import com.pack.peopleglutton.ui.user.SettingActivity;

import org.junit.Test;

public class MeFragmentTest extends AppTestBase {

    /**
     * J19: the legacy "Me" tab (no tab hosts it: it is put into the home screen's container here) shows the
     * nickname of the account and opens settings, account info and about; a logout event shows "登录/注册".
     */
    @Test
    public void meTabShowsNicknameAndOpensItsRows() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        FragmentActivity home = (FragmentActivity) enterApp(mobile, "secret12");
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen started before (e.g. its permission requests) is not this test's
        }
        waitForAnswers();
        MeFragment me = new MeFragment();
        home.getSupportFragmentManager().beginTransaction().add(R.id.main_container, me).commitNow();
        TextView nick = me.getView().findViewById(R.id.tv_nick_name);
        waitUntil(() -> ("用户" + mobile.substring(7)).equals(nick.getText().toString()));

        click(me, R.id.tv_setting);
        nextStarted(home, SettingActivity.class);
        click(me, R.id.layout_user);
        nextStarted(home, PersonalInfoActivity.class);
        click(me, R.id.layout_about);
        nextStarted(home, AboutActivity.class);

        EventBus.post(new EventBusEvent(6));
        assertEquals("登录/注册", nick.getText().toString());
    }

    private static void click(MeFragment me, int id) {
        View row = me.getView().findViewById(id);
        row.performClick();
        idleFor(0);
    }
}
