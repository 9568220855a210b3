/*
 * Tests the works row of the shop page and the shop's works gallery
 * (GluSellerProductDetailActivity). Shops and works are seeded through ShopVisitTestBase and
 * opened as a diner. The tests then check how many works the page shows, the "更多" button, the
 * extras of the gallery intent, and which work the gallery shows and marks as selected.
 * `shownText` reads the gallery's main text, and `selected` checks the marker in a strip row. The
 * tests call `spread` on a strip before reading its children.
 */
package com.pack.peopleglutton.ui.glutton.product;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.ShopVisitTestBase;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;

import org.junit.Test;

public class ShopWorksGalleryTest extends ShopVisitTestBase {

    private static String shownText(GluSellerProductDetailActivity gallery) {
        return ((TextView) gallery.findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * getChildAt takes the index of a laid-out child, not an adapter position, which is why the
     * strip is spread first.
     */
    private static boolean selected(RecyclerView strip, int position) {
        return strip.getChildAt(position).findViewById(R.id.iv_select).getVisibility() == View.VISIBLE;
    }

    /**
     * J66: a shop with seven works shows six on its page and "更多"; that opens the shop's works gallery on the
     * newest work, with all seven in the strip; tapping another work in the strip shows it.
     */
    @Test
    public void moreOpensGalleryOfAllWorks() {
        Shop shop = seedShop("七味小馆");
        // Seven works is one more than the six the shop page lists, so "更多" must appear.
        for (int i = 1; i <= 7; i++) {
            seedWork(shop, "第" + i + "道菜", "dev/dish" + i + ".jpg");
        }
        GluShopMainActivity page = openShopAsDiner(shop);
        waitUntil(() -> ((RecyclerView) page.findViewById(R.id.recyclerview_works)).getAdapter().getItemCount() > 0);
        assertEquals(6, ((RecyclerView) page.findViewById(R.id.recyclerview_works)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_more).getVisibility());

        click(page, R.id.ll_more);
        Intent intent = nextStarted(page, GluSellerProductDetailActivity.class);
        // Opening the gallery from "更多" carries work_id 0, so no particular work is chosen.
        assertEquals(0, intent.getIntExtra("work_id", -1));
        assertEquals(shop.id, intent.getIntExtra("shop_id", 0));
        GluSellerProductDetailActivity gallery = launch(GluSellerProductDetailActivity.class, intent);

        // With no work chosen, the gallery opens on the last-seeded work, 第7道菜, which sits at
        // strip index 0.
        waitUntil(() -> "第7道菜".equals(shownText(gallery)));
        RecyclerView strip = spread(gallery.findViewById(R.id.recyclerview_works));
        assertEquals(7, strip.getChildCount());
        assertEquals("七味小馆", ((TextView) gallery.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(true, selected(strip, 0));

        // Index 1 holds the next-newest work, so the text should become 第6道菜.
        strip.getChildAt(1).findViewById(R.id.layout_content).performClick();
        waitUntil(() -> "第6道菜".equals(shownText(gallery)));
        // The strip is spread again after the tap, before its children are read.
        spread(strip);
        assertEquals(true, selected(strip, 1));
        // Selection moves rather than adds: index 1 is marked and index 0 is not.
        assertEquals(false, selected(strip, 0));
    }

    /** J66: a work tapped in the shop page's strip opens the gallery on that work, first in its strip. */
    @Test
    public void stripWorkOpensGalleryOnThatWork() {
        Shop shop = seedShop("双拼小馆");
        // The id of the first-seeded work is kept; on the shop page it sits at index 1, after the
        // newer work.
        int older = seedWork(shop, "老店招牌", "dev/old.jpg");
        seedWork(shop, "新品上市", "dev/new.jpg");
        GluShopMainActivity page = openShopAsDiner(shop);
        RecyclerView works = page.findViewById(R.id.recyclerview_works);
        waitUntil(() -> spread(works).getChildCount() == 2);

        works.getChildAt(1).findViewById(R.id.layout_content).performClick();
        Intent intent = nextStarted(page, GluSellerProductDetailActivity.class);
        // Tapping index 1 must pass the older work's id to the gallery.
        assertEquals(older, intent.getIntExtra("work_id", 0));
        GluSellerProductDetailActivity gallery = launch(GluSellerProductDetailActivity.class, intent);

        waitUntil(() -> "老店招牌".equals(shownText(gallery)));
        RecyclerView strip = spread(gallery.findViewById(R.id.recyclerview_works));
        assertEquals(2, strip.getChildCount());
        // The chosen work is placed first in the gallery strip and is marked as selected, even
        // though it is the older one.
        assertEquals(true, selected(strip, 0));
    }

    /** J66: a shop with no works shows neither the works row nor "查看更多作品". */
    @Test
    public void shopWithoutWorksShowsNoMore() {
        GluShopMainActivity page = openShopAsDiner(seedShop("空空小馆"));
        // The works row hides only after the load finishes, so its state is awaited before "更多" is
        // checked.
        waitUntil(() -> page.findViewById(R.id.ll_works).getVisibility() == View.GONE);
        assertEquals(View.GONE, page.findViewById(R.id.ll_more).getVisibility());
    }
}
