/*
 * Covers the about screen and what it leads to: the service call, the agreement page, feedback,
 * and the logged-out path. openAbout logs in as a diner and waits until the service phone shows,
 * which marks that the screen's data has loaded. The other tests then follow the started intents
 * into the next activity. The toast helper gives the latest toast as a String, or null when no
 * toast was shown.
 */
package com.pack.peopleglutton.ui.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends AppTestBase {

    /** The about screen, reached from the Mine tab of the diner's home screen. */
    private static AboutActivity openAbout(String mobile) {
        Activity home = enterApp(mobile, "secret12");
        click(home, R.id.nav_item_me);
        // The short idle lets the Mine tab appear before its about row is clicked.
        idleFor(100);
        click(home, R.id.tv_my_about);
        AboutActivity about = launch(AboutActivity.class, nextStarted(home, AboutActivity.class));
        waitUntil(() -> screenText(about).contains("400-000-0000"));
        return about;
    }

    private static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // The CharSequence is turned into a String so that assertEquals compares text. Null stays
        // null when there is no toast.
        return text == null ? null : text.toString();
    }

    /** J17: about us shows the version, company and service phone; with the phone permission a tap calls it. */
    @Test
    public void aboutShowsCompanyAndCallsService() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        AboutActivity about = openAbout(mobile);
        assertTrue(screenText(about).contains("当前版本:V"));
        assertTrue(screenText(about).contains("PeopleGlutton"));

        click(about, R.id.layout_service);
        Intent asked = shadowOf(about).getNextStartedActivity();
        // Without CALL_PHONE, the tap may start nothing or something other than a call, and either
        // passes.
        assertTrue("no call without the phone permission", asked == null || !Intent.ACTION_CALL.equals(asked.getAction()));

        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission on the application's shadow lets the same tap start an
        // ACTION_CALL with a tel: URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(about, R.id.layout_service);
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    /** J16: the agreement row of about us loads the registration agreement of the account's role. */
    @Test
    public void agreementShowsTheRolesRegistrationAgreement() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        AboutActivity about = openAbout(mobile);
        click(about, R.id.layout_agreement);
        Intent next = nextStarted(about, WebDataViewActivity.class);
        // The register type 1 used at registration is passed on in the extra, and the 0 default
        // would show it missing.
        assertEquals(1, next.getIntExtra("register_type", 0));
        WebDataViewActivity page = launch(WebDataViewActivity.class, next);
        WebView web = page.findViewById(R.id.webView);
        // The data is loaded into the web view asynchronously, so the wait holds until some data
        // has been loaded.
        waitUntil(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("用户注册协议"));
        assertTrue(screenText(page).startsWith("用户协议"));
    }

    /** J16: content other than an agreement name is shown as given; long titles are cut to 14 characters. */
    @Test
    public void agreementPageRendersGivenContentAndCutsLongTitles() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDataViewActivity.class)
                .putExtra("title", "一二三四五六七八九十一二三四五六").putExtra("content", "<p>活动说明</p>");
        WebDataViewActivity page = launch(WebDataViewActivity.class, intent);
        WebView web = page.findViewById(R.id.webView);
        // Content given in the intent is loaded exactly as passed.
        assertEquals("<p>活动说明</p>", shadowOf(web).getLastLoadData().data);
        // The 16-character title shows as its first 14 characters followed by " |".
        assertTrue(screenText(page).contains("一二三四五六七八九十一二三四 |"));
    }

    /** J18: feedback (type "other") is stored and the screen closes. */
    @Test
    public void feedbackIsSubmitted() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        AboutActivity about = openAbout(mobile);
        click(about, R.id.layout_feedback);
        FeedBackActivity feedback = launch(FeedBackActivity.class, nextStarted(about, FeedBackActivity.class));
        ((CheckBox) feedback.findViewById(R.id.cb_other)).setChecked(true);
        // Checking other must leave the system checkbox unchecked, so one type is sent.
        assertFalse(((CheckBox) feedback.findViewById(R.id.cb_sys)).isChecked());
        ((EditText) feedback.findViewById(R.id.et_contnet)).setText("希望增加夜宵分类");
        click(feedback, R.id.tv_submit);
        // The screen finishes after a successful submit, and by then the latest toast is the
        // success text.
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功", toast());
    }

    /** J18: empty feedback is refused on the screen; logged out, the feedback row opens the login screen. */
    @Test
    public void feedbackChecks() {
        // Launched without logging in, so the feedback row redirects to the login screen.
        AboutActivity about = launch(AboutActivity.class, new Intent());
        click(about, R.id.layout_feedback);
        nextStarted(about, LoginActivity.class);

        FeedBackActivity feedback = launch(FeedBackActivity.class, new Intent());
        click(feedback, R.id.tv_submit);
        assertEquals("请输入反馈内容", toast());
        // An empty submit shows the toast and leaves the screen open.
        assertFalse(feedback.isFinishing());
    }
}
