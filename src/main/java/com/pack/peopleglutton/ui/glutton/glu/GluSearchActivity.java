/*
 * Provides a search screen that shows saved history tags and server hot tags until the user types,
 * then shows live server matches for the typed text. Typing at least two non-blank characters
 * calls search, which switches from the tag panel to the result list and ignores replies for any
 * but the latest keyword. Tag clicks, suggestion rows and the search button all pass through
 * performSearch. performSearch stores the term in the history cache, posts it on the event bus
 * with a code chosen by searchType, and closes the screen. Back returns from results to the tag
 * panel before leaving the screen.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.history.SearchHistoryCache;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.pagelayout.PageLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.SearchEntity;
import com.pack.peopleglutton.entity.SearchHotEntity;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.api.HttpRequests;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GluSearchActivity extends BaseActivity {
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.search_titlebar)
    LinearLayout searchTitlebar;
    @BindView(R.id.search_titlebar_layout)
    RelativeLayout searchTitlebarLayout;
    @BindView(R.id.ll_histroy)
    LinearLayout llHistroy;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_hot)
    LinearLayout llHot;
    @BindView(R.id.clear_edit_text_content)
    ClearEditText clearEditTextContent;
    @BindView(R.id.nsv_content1)
    NestedScrollView nsvContent1;
    @BindView(R.id.recycler_view_content)
    RecyclerView recyclerViewContent;
    @BindView(R.id.tag_flow_layout_histroy)
    TagFlowLayout tagFlowLayoutHistroy;
    @BindView(R.id.tag_flow_layout_hot)
    TagFlowLayout tagFlowLayoutHot;

    private CommonAdapter<SearchEntity.ListBean> searchAdapter;
    private List<String> historyList = new ArrayList<>();
    private List<SearchHotEntity.ListBean> hotList = new ArrayList<>();
    private List<SearchEntity.ListBean> searchList = new ArrayList<>();
    private TagAdapter<String> historyTagAdapter;
    private TagAdapter<SearchHotEntity.ListBean> hotTagAdapter;
    /**
     * Holds the last term given to search; retry repeats it, and replies for any other term are
     * dropped.
     */
    private String keyword;

    /**
     * A value of 1 makes performSearch post event code 105; any other value, including the default
     * 0 when the extra is absent, posts 104.
     */
    private int searchType = 0;

    PageLayout pageLayout;

    public static void start(Context context, int searchType) {
        Intent intent = new Intent(context, GluSearchActivity.class);
        intent.putExtra("type", searchType);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_search;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        searchType = getIntent().getIntExtra("type", 0);
        initTitleBar();
        // Retry reruns the last searched keyword, which is null if no search has started yet.
        pageLayout = new PageLayout.Builder(context).setTarget(recyclerViewContent).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                search(keyword);
            }
        }).build();
        clearEditTextContent.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String content = editable.toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        // One non-blank character neither searches nor switches panels. For
                        // example, "a" leaves the screen as it is, while "ab" starts a search.
                        if (content.length() >= 2) {
                            search(content);
                        }
                    } else {
                        // Clearing the field hides the results and brings back the history and hot
                        // tag panel.
                        recyclerViewContent.setVisibility(View.GONE);
                        nsvContent1.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception is printed and swallowed, so it does not propagate out of the
                    // text listener.
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
        initHotTags();
        initHistoryTags();
        setupRecyclerView();
        // Runs after initHotTags, so hotTagAdapter already exists when the response arrives.
        loadHotList();
    }

    private void initTitleBar() {
        setTitleBarVisible(false);
        // Title bar height is 78dp minus the status bar. For example, if 78dp comes to 234px and
        // the status bar is 72px, the bar gets 162px.
        int height = DimenUtil.dp2px(context, 78) - ImmersionBar.getStatusBarHeight(this);
        // The casts assume a LinearLayout parent for the outer layout and a RelativeLayout parent
        // for the bar; below KitKat the outer layout is given the same height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((LinearLayout.LayoutParams) searchTitlebarLayout.getLayoutParams()).height = height;
        }
        ((RelativeLayout.LayoutParams) searchTitlebar.getLayoutParams()).height = height;
    }

    private void initHotTags() {
        // The adapter is kept in a field so loadHotList can notify it after refilling hotList,
        // which the adapter reads directly.
        tagFlowLayoutHot.setAdapter(hotTagAdapter = new TagAdapter<SearchHotEntity.ListBean>(hotList) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHotEntity.ListBean searchHotEntity) {
                // A fresh TextView is built for every tag, giving 10sp text, 15dp side padding and
                // 10dp right and bottom margins.
                TextView tv = new TextView(context);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = DimenUtil.dp2px(context, 10);
                params.rightMargin = DimenUtil.dp2px(context, 10);
                tv.setMinHeight(DimenUtil.dp2px(context, 26));
                tv.setPadding(DimenUtil.dp2px(context, 15), 0, DimenUtil.dp2px(context, 15), 0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.shape_f6f6f6_2dp_radius_bg);
                tv.setTextSize(10);
                tv.setTextColor(0xFF383838);
                tv.setText(searchHotEntity.getContent());
                tv.setLayoutParams(params);
                return tv;
            }
        });
        tagFlowLayoutHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes hotList because the adapter displays that same list.
                performSearch(hotList.get(position).getContent());
                return true;
            }
        });
    }

    private void performSearch(String searchContent) {
        // The term is saved before the event is posted, so it appears in history the next time the
        // screen opens.
        saveHistory(searchContent);
        EventBusEntity eventBusEntity = new EventBusEntity();
        eventBusEntity.searchContent = searchContent;
        if (searchType == 1) {
            EventBus.post(new EventBusEvent(105, eventBusEntity));
        } else {
            EventBus.post(new EventBusEvent(104, eventBusEntity));
        }
        // The screen closes after every search, whatever the event code.
        closeActivity(context);
    }

    private void initHistoryTags() {
        tagFlowLayoutHistroy.setAdapter(historyTagAdapter = new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(context);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = DimenUtil.dp2px(context, 10);
                params.rightMargin = DimenUtil.dp2px(context, 10);
                tv.setMinHeight(DimenUtil.dp2px(context, 26));
                tv.setPadding(DimenUtil.dp2px(context, 15), 0, DimenUtil.dp2px(context, 15), 0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.shape_f6f6f6_2dp_radius_bg);
                tv.setTextSize(10);
                tv.setTextColor(0xFF383838);
                tv.setText(s);
                tv.setLayoutParams(params);
                return tv;
            }
        });
        tagFlowLayoutHistroy.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                performSearch(historyList.get(position));
                return true;
            }
        });
        // Must run after historyTagAdapter is assigned above, because refreshHistory notifies that
        // adapter.
        refreshHistory();
    }

    private void setupRecyclerView() {
        recyclerViewContent.setLayoutManager(new LinearLayoutManager(context));
        searchAdapter = new CommonAdapter<SearchEntity.ListBean>(context, R.layout.layout_glu_search_recyclerview_item, searchList) {
            @Override
            protected void convert(ViewHolder holder, SearchEntity.ListBean item, int position) {
                bindItem(holder, item, position);
            }

            protected void bindItem(ViewHolder holder, final SearchEntity.ListBean item, final int position) {
                // A positive shop_id makes the row a shop entry that opens the shop page; any
                // other value makes it a keyword row whose click searches its content.
                if (item.getShop_id() > 0) {
                    holder.setVisible(R.id.ll_histroy, false);
                    holder.setVisible(R.id.ll_shop, true);
                    holder.setOnClickListener(R.id.ll_shop, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GluShopMainActivity.launch(mContext, item.getShop_id());
                        }
                    });
                    holder.setText(R.id.tv_shop_name, item.getShop_name());
                    // The address parts are joined with no separator, in the order province, city,
                    // area, address.
                    holder.setText(R.id.tv_address, item.getProvince() + item.getCity() + item.getArea() + item.getAddress());
                    holder.setText(R.id.tv_shop_far, item.getDistance());
                } else {
                    holder.setVisible(R.id.ll_histroy, true);
                    holder.setVisible(R.id.ll_shop, false);
                    holder.setOnClickListener(R.id.ll_histroy, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performSearch(item.getContent());
                        }
                    });
                    holder.setText(R.id.tv_history_content, item.getContent());
                }
                // The last row hides its divider. For example, with 3 results, position 2 hides it
                // and positions 0 and 1 show it.
                if (position == searchList.size() - 1) {
                    holder.setVisible(R.id.view_line, false);
                } else {
                    holder.setVisible(R.id.view_line, true);
                }
            }
        };
        recyclerViewContent.setAdapter(searchAdapter);
    }


    private void refreshHistory() {
        List<String> list = loadHistory();
        // A null or empty cache hides the history section and leaves historyList as it was.
        if (list != null && list.size() > 0) {
            historyList.clear();
            historyList.addAll(list);
            historyTagAdapter.notifyDataChanged();
            llHistroy.setVisibility(View.VISIBLE);
        } else {
            llHistroy.setVisibility(View.GONE);
        }
    }

    private void saveHistory(String searchValue) {
        SearchHistoryCache.getInstance(context).save(searchValue);
    }

    private List<String> loadHistory() {
        return SearchHistoryCache.getInstance(context).getAll();
    }

    private void clearHistory() {
        SearchHistoryCache.getInstance(context).clear();
    }

    private void loadHotList() {
        HttpParams params = new HttpParams();
        HttpRequests.post(context, "http://www.app-server.example/api/search/getHotList", context.hashCode(), params, new JsonCallback<ResponseBean<SearchHotEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SearchHotEntity>> response) {
                // The hot list is replaced only when the reply has at least one entry; an empty or
                // failed reply keeps the tags already shown.
                if (response.body() != null && response.body().data != null &&
                        response.body().data.getList() != null &&
                        response.body().data.getList().size() > 0) {
                    hotList.clear();
                    hotList.addAll(response.body().data.getList());
                    hotTagAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onError(Response<ResponseBean<SearchHotEntity>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtils.show(response.body().msg);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_delete, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_delete:
                // Clears the cache and hides the section; historyList itself is not emptied until
                // the next refreshHistory.
                clearHistory();
                llHistroy.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                String content = clearEditTextContent.getText().toString().trim();
                // Blank input shows a prompt toast and returns without saving or searching.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入搜索内容");
                    return;
                }
                performSearch(content);
                break;
            default:
        }
    }

    private void search(String content) {
        // keyword is set before the request starts, so the callbacks can tell whether a newer term
        // has been typed since.
        this.keyword = content;
        recyclerViewContent.setVisibility(View.VISIBLE);
        nsvContent1.setVisibility(View.GONE);
        // The loading view covers the list on every search, because each search replaces the whole
        // result list.
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        params.put("content", content);
        HttpRequests.post(context, "http://www.app-server.example/api/search/getList", context.hashCode(), params, new JsonCallback<ResponseBean<SearchEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SearchEntity>> response) {
                // A reply for an older term is dropped; only the latest term's reply is shown.
                if (!TextUtils.equals(content, keyword)) {
                    return;
                }
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        pageLayout.showContent();
                        // Results replace the previous list instead of adding to it.
                        searchList.clear();
                        searchList.addAll(response.body().data.getList());
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        pageLayout.showEmpty();
                    }
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<SearchEntity>> response) {
                super.onError(response);
                // A failed reply for an older term is also ignored, so it cannot overwrite newer
                // results with an error.
                if (!TextUtils.equals(content, keyword)) {
                    return;
                }
                pageLayout.showError();
                if (response.body() != null) {
                    ToastUtils.show(response.body().msg);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // While results are visible, back only returns to the tag panel; a second back leaves the
        // screen.
        if (recyclerViewContent.getVisibility() == View.VISIBLE) {
            recyclerViewContent.setVisibility(View.GONE);
            nsvContent1.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
