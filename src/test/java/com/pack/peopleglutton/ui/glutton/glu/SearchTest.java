package com.pack.peopleglutton.ui.glutton.glu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.caltezo.cache.history.SearchHistoryCache;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.DinerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends DinerTestBase {

    /**
     * J28: on the food tab's search the diner types part of a shop's name: the suggestions show the shop; searching
     * closes the screen and the food tab lists only matching shops under the keyword; reopened, the search shows the
     * keyword in the history and among the hot words, and the bin clears the history.
     */
    @Test
    public void searchSuggestsShopsFiltersFoodTabAndKeepsHistory() {
        String key = "川味" + newMobile();
        String shop = key + "小馆";
        registerSellerWithShop(newMobile(), "secret12", shop);
        String other = "别家" + newMobile();
        registerSellerWithShop(newMobile(), "secret12", other);
        Activity main = enterAsDiner(newMobile());
        RecyclerView shops = main.findViewById(R.id.recycler_view);
        waitUntil(() -> rowShowing(shops, other) != null);

        tap(main.findViewById(R.id.ll_search));
        GluSearchActivity search = launch(GluSearchActivity.class, nextStarted(main, GluSearchActivity.class));
        ((EditText) search.findViewById(R.id.clear_edit_text_content)).setText(key);
        RecyclerView suggestions = search.findViewById(R.id.recycler_view_content);
        waitUntil(() -> rowShowing(suggestions, shop) != null);
        assertEquals(View.VISIBLE, rowShowing(suggestions, shop).findViewById(R.id.ll_shop).getVisibility());

        tap(search.findViewById(R.id.tv_search));
        assertTrue(search.isFinishing());
        assertEquals(key, text(main, R.id.tv_search));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_clear).getVisibility());
        waitUntil(() -> rowShowing(shops, shop) != null && rowShowing(shops, other) == null);

        GluSearchActivity again = launch(GluSearchActivity.class, new Intent().putExtra("type", 1));
        waitUntil(() -> shows(again.findViewById(R.id.tag_flow_layout_hot), key));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_histroy).getVisibility());
        assertTrue(shows(again.findViewById(R.id.tag_flow_layout_histroy), key));
        tap(again.findViewById(R.id.iv_delete));
        assertEquals(View.GONE, again.findViewById(R.id.ll_histroy).getVisibility());
        assertTrue(SearchHistoryCache.getInstance(again).getAll().isEmpty());
    }

    /** J28 checks: searching with empty input says "请输入搜索内容" and keeps the screen open. */
    @Test
    public void emptySearchIsRefused() {
        GluSearchActivity search = launch(GluSearchActivity.class, new Intent().putExtra("type", 0));
        ((EditText) search.findViewById(R.id.clear_edit_text_content)).setText("   ");
        tap(search.findViewById(R.id.tv_search));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        assertNull(org.robolectric.Shadows.shadowOf(search).getNextStartedActivity());
    }
}
