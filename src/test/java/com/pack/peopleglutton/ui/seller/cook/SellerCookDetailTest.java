/*
 * Drives the shop page's dishes tab end to end: a dish is created through the backend, the seller
 * enters the app, the shop pager is moved to its second page, childList finds that tab's list, and
 * the first row holding a content view is tapped. The detail screen's up/down button is then
 * toggled twice, and each toggle is checked twice: once on the button's label and once on the
 * dish's is_sell flag read back from the backend. childList is public so other seller tests can
 * reach a shop-page tab's list the same way.
 */
package com.pack.peopleglutton.ui.seller.cook;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.SellerScreensTestBase;
import com.pack.peopleglutton.ui.seller.fragment.SellerIndexCookbookFragment;

import org.junit.Test;

public class SellerCookDetailTest extends SellerScreensTestBase {

    /** J74: the seller opens a dish from the shop page's dishes tab and takes it off sale, then puts it back. */
    @Test
    public void sellerTakesDishOffSaleAndBack() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "鲁菜馆").get("access_token").getAsString();
        // The menu_id is kept so that is_sell can be read from the backend after each tap,
        // whatever the screen shows.
        String menuId = api(token, "menu/add", "name", "糖醋鲤鱼", "price", "68.00", "cook_time", "30")
                .getAsJsonObject().get("menu_id").getAsString();
        SellerMainActivity main = (SellerMainActivity) enterApp(mobile, "secret12");
        ((ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(1);
        RecyclerView list = childList(main, SellerIndexCookbookFragment.class);
        // The dish name must be on screen before layOut runs, because rows can be tapped only once
        // the list has been measured with its items.
        waitUntil(() -> screenText(main).contains("糖醋鲤鱼"));
        layOut(list);
        // Rows are scanned for ll_content instead of taking child 0, since a laid-out child may
        // lack that view; only the first match is tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.ll_content) != null) {
                list.getChildAt(i).findViewById(R.id.ll_content).performClick();
                break;
            }
        }
        SellerCookDetailActivity detail = launch(SellerCookDetailActivity.class,
                nextStarted(main, SellerCookDetailActivity.class));
        TextView upDown = detail.findViewById(R.id.tv_up_down);
        // The label must read 下架 before the first tap, so that the tap goes from on sale to off
        // sale (is_sell 0).
        waitUntil(() -> screenText(detail).contains("糖醋鲤鱼") && "下架".equals(upDown.getText().toString()));

        upDown.performClick();
        waitUntil(() -> "重新上架".equals(upDown.getText().toString()));
        assertEquals(0, api(token, "menu/info", "menu_id", menuId).getAsJsonObject().get("is_sell").getAsInt());
        idleFor(100);
        upDown.performClick();
        waitUntil(() -> "下架".equals(upDown.getText().toString()));
        assertEquals(1, api(token, "menu/info", "menu_id", menuId).getAsJsonObject().get("is_sell").getAsInt());
    }

    /** The list of the shop page's child tab of the given class. */
    public static RecyclerView childList(SellerMainActivity main, Class<? extends Fragment> tab) {
        // Idling first lets the pager attach its fragments. The search then walks every top-level
        // fragment's child fragments, returns the inner list of the first one of the class, and
        // fails when there is none.
        idleFor(200);
        for (Fragment index : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : index.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(child)) {
                    return child.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
                }
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }
}
