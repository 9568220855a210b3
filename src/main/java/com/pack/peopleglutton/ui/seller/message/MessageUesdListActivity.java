/*
 * Rows live in items, which the load callback and DetailAdapter share. loadPage(1) runs at start
 * behind a loading indicator, and the scroll listener asks for page + 1 whenever the last row is
 * on screen. The loading and hasMore flags decide whether a request actually goes out.
 */
package com.pack.peopleglutton.ui.seller.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.SellMsgDetaiListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Message quota details (msg/msg_detail_list): what each change of the push-message quota was,
 * when, and by how many, paged by 10 as the list scrolls.
 */
public class MessageUesdListActivity extends BaseActivity {

    private final List<SellMsgDetaiListEntity> items = new ArrayList<>();
    private DetailAdapter adapter;
    private TextView tvEmpty;
    /**
     * Last page loaded successfully; advanced only in onSuccess, so a failed page is asked for
     * again on the next scroll to the end.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * onScroll fires many times while the end is visible; this flag keeps it to one request in
     * flight.
     */
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_uesd_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("消息明细");
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_msg_detail);
        adapter = new DetailAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the visible rows include the last one: first 5, visible
                // 5, total 10 asks for the next page. An empty list never triggers it.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(page + 1);
                }
            }
        });
        showLoading();
        loadPage(1);
    }

    private void loadPage(final int p) {
        // Page 1 is refused only while a request runs; later pages also stop once hasMore is
        // false.
        if (loading || (p > 1 && !hasMore)) {
            return;
        }
        loading = true;
        ApiService.getMsgDetailList(p, hashCode(), new ResultCallback<List<SellMsgDetaiListEntity>>() {
            @Override
            public void onSuccess(List<SellMsgDetaiListEntity> result) {
                loading = false;
                dismissLoading();
                if (p == 1) {
                    // Page 1 replaces the rows; later pages append to them.
                    items.clear();
                }
                if (result != null) {
                    items.addAll(result);
                }
                page = p;
                // A short or null page ends paging: with a page size of 10, 10 rows keeps it going
                // and 7 stops it.
                hasMore = result != null && result.size() >= ApiService.DEFAULT_PAGE_SIZE;
                adapter.notifyDataSetChanged();
                // Updated only after a successful load, so a failure leaves the empty view as it
                // was.
                tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String msg) {
                loading = false;
                dismissLoading();
                showToast(msg);
            }
        });
    }

    private class DetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A reused row keeps its views; only the two texts, title and create time, are set
                // again.
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            SellMsgDetaiListEntity item = items.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getCreate_time());
            return convertView;
        }
    }
}
