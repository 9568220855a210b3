/*
 * Tests the offers tab and the offer detail screen's stop and reopen button. The first test
 * creates an offer that runs from an hour ago to a week ahead. It reaches the offer through the
 * shop pager's third page with SellerCookDetailTest.childList and toggles it twice, confirming a
 * dialog each time and checking the backend status: 2 after stopping, 1 after reopening. The
 * second test creates an offer whose window closed three days ago. It opens the detail screen
 * directly with an activity_id extra and checks that confirming the reopen leaves status 1.
 */
package com.pack.peopleglutton.ui.seller.exercise;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.SellerScreensTestBase;
import com.pack.peopleglutton.ui.seller.cook.SellerCookDetailTest;
import com.pack.peopleglutton.ui.seller.fragment.SellerIndexCouponFragment;

import org.junit.Test;

public class SellerExerciseDetailTest extends SellerScreensTestBase {

    /** J76: the seller opens an offer from the offers tab, stops it after confirming, and reopens it. */
    @Test
    public void sellerStopsAndReopensOffer() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "徽菜馆").get("access_token").getAsString();
        // The backend takes times in seconds, so for example the end is now + 7 * 86400, one week
        // ahead.
        long now = System.currentTimeMillis() / 1000;
        String id = api(token, "activity/add", "title", "午市特惠", "content", "午市九折", "start_time",
                String.valueOf(now - 3600), "end_time", String.valueOf(now + 7 * 86400), "price", "100",
                "discount", "90").getAsJsonObject().get("activity_id").getAsString();
        SellerMainActivity main = (SellerMainActivity) enterApp(mobile, "secret12");
        ((ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2);
        RecyclerView list = SellerCookDetailTest.childList(main, SellerIndexCouponFragment.class);
        waitUntil(() -> screenText(main).contains("午市特惠"));
        layOut(list);
        // As in the dishes test, only the first row that has rl_content is tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.rl_content) != null) {
                list.getChildAt(i).findViewById(R.id.rl_content).performClick();
                break;
            }
        }
        SellerExerciseDetailActivity detail = launch(SellerExerciseDetailActivity.class,
                nextStarted(main, SellerExerciseDetailActivity.class));
        TextView operator = detail.findViewById(R.id.tv_operator);
        waitUntil(() -> screenText(detail).contains("午市特惠"));

        operator.performClick();
        // Stopping goes through a dialog, so the label only changes after confirmDialog taps that
        // dialog's last clickable button.
        confirmDialog();
        waitUntil(() -> "重新开启活动".equals(operator.getText().toString()));
        assertEquals(2, api(token, "activity/detail", "activity_id", id).getAsJsonObject().get("status").getAsInt());
        operator.performClick();
        confirmDialog();
        waitUntil(() -> "活动终止".equals(operator.getText().toString()));
        assertEquals(1, api(token, "activity/detail", "activity_id", id).getAsJsonObject().get("status").getAsInt());
    }

    /** J76: an offer past its end date but still open offers reopening; confirming keeps it open. */
    @Test
    public void reopeningAnEndedOfferKeepsItOpen() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "湘菜馆").get("access_token").getAsString();
        long now = System.currentTimeMillis() / 1000;
        // The id is read as an int here because it goes straight into the Intent extra; it is
        // turned back into a String for the backend query.
        int id = api(token, "activity/add", "title", "早市特惠", "content", "早市八折", "start_time",
                String.valueOf(now - 10 * 86400), "end_time", String.valueOf(now - 3 * 86400), "price", "100",
                "discount", "80").getAsJsonObject().get("activity_id").getAsInt();
        // logIn suffices here because the detail screen is launched directly, with no main screen
        // in between.
        logIn(mobile, "secret12");
        SellerExerciseDetailActivity detail = launch(SellerExerciseDetailActivity.class,
                new Intent().putExtra("activity_id", id));
        TextView operator = detail.findViewById(R.id.tv_operator);
        waitUntil(() -> screenText(detail).contains("早市特惠"));
        // The window ran from ten days ago to three days ago, yet the button offers reopening
        // rather than stopping.
        assertEquals("重新开启活动", operator.getText().toString());

        operator.performClick();
        confirmDialog();
        // This test checks only the backend status, so it waits for pending answers instead of a
        // label change.
        waitForAnswers();
        assertEquals(1, api(token, "activity/detail", "activity_id", String.valueOf(id)).getAsJsonObject()
                .get("status").getAsInt());
    }
}
