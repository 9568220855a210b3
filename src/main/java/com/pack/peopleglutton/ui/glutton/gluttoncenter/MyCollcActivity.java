/*
 * Lists the shops the user collected. It loads them page by page from
 * ApiService.getCollectShopList into one shared list that backs both the adapter and the click
 * handler. A scroll listener requests the next page once the last row comes into view. The loading
 * and hasMore flags keep requests to one at a time and stop them after a short page, and page only
 * advances when a request succeeds.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.UserCollectionShopEntity;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The shops I collected (shop/myCollectShop), paged by 10 as the list scrolls; a row opens the shop.
 */
public class MyCollcActivity extends BaseActivity {

    /**
     * The single source for the adapter's rows and for the click lookup, so the row positions and
     * the shop ids stay aligned.
     */
    private final List<UserCollectionShopEntity> shops = new ArrayList<>();
    private ShopAdapter adapter;
    private TextView tvEmpty;
    /**
     * The last page that loaded successfully; the next scroll asks for page + 1.
     */
    private int page = 1;
    /**
     * Set from the size of the last page and checked before any page after the first is requested.
     */
    private boolean hasMore = true;
    /**
     * True while a request is in flight; it blocks the repeated onScroll calls from sending
     * duplicate requests.
     */
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collc;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("我的收藏");
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_collect_shop);
        adapter = new ShopAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shops directly, which matches getView because both use the
                // same list.
                GluShopMainActivity.launch(context, shops.get(position).getShop_id());
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. For example, with first 5, visible 5 and
                // total 10, 5 + 5 >= 10, so page + 1 is requested. The check total > 0 keeps an
                // empty list from requesting page 2 on every scroll event.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(page + 1);
                }
            }
        });
        showLoading();
        // The first page goes through the same loader; the spinner started just above is dismissed
        // in both callbacks.
        loadPage(1);
    }

    private void loadPage(final int p) {
        // Page 1 always passes the hasMore check, so a reload works even after the last page was
        // reached; the loading check still keeps a second request from starting alongside one
        // already in flight.
        if (loading || (p > 1 && !hasMore)) {
            return;
        }
        loading = true;
        ApiService.getCollectShopList(p, "", hashCode(), new ResultCallback<List<UserCollectionShopEntity>>() {
            @Override
            public void onSuccess(List<UserCollectionShopEntity> result) {
                loading = false;
                dismissLoading();
                // The list is only cleared when the page-1 reply arrives, so the old rows stay on
                // screen until their replacement is ready.
                if (p == 1) {
                    shops.clear();
                }
                if (result != null) {
                    shops.addAll(result);
                }
                // page only moves forward here, so a failed page is requested again with the same
                // number on the next scroll.
                page = p;
                // A short or missing page ends paging. For example, if DEFAULT_PAGE_SIZE were 10,
                // a reply of 10 rows keeps hasMore true, while 7 rows sets it false.
                hasMore = result != null && result.size() >= ApiService.DEFAULT_PAGE_SIZE;
                adapter.notifyDataSetChanged();
                // The empty hint follows the merged list, so it only shows when no shop at all has
                // loaded.
                tvEmpty.setVisibility(shops.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String msg) {
                // The flag is cleared on failure as well; otherwise loadPage would return early
                // from then on and no more pages would load.
                loading = false;
                dismissLoading();
                showToast(msg);
            }
        });
    }

    private class ShopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row view is only inflated when no recycled view is passed in; otherwise the
                // recycled view's text is overwritten.
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(shops.get(position).getShop_name());
            return convertView;
        }
    }
}
