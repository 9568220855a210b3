/*
 * Lets the user pick a shop, either from a tag cloud of the shops they have collected or from a
 * keyword search, and returns the chosen shop's id and name with result code 100. initData sets up
 * the views, builds both adapters and requests the collected-shop list. Typing two or more
 * characters, or tapping search, calls searchShops, which swaps the tag panel for the result list
 * and posts the keyword. The field searchKeyword holds the latest keyword, so replies to older
 * searches are dropped and a retry repeats the latest search. Back first returns from the result
 * list to the tag panel before leaving the screen.
 */
package com.pack.peopleglutton.ui.glutton.release;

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
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.pagelayout.PageLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.SearchCollectShopEntity;
import com.pack.peopleglutton.entity.SearchShopEntity;
import com.pack.peopleglutton.helper.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GluSearchShopActivity extends BaseActivity {

    @BindView(R.id.clear_edit_text_content)
    ClearEditText clearEditTextContent;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.search_titlebar)
    LinearLayout searchTitlebar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.search_titlebar_layout)
    RelativeLayout searchTitlebarLayout;
    @BindView(R.id.tag_flow_layout_hot)
    TagFlowLayout tagFlowLayoutHot;
    @BindView(R.id.ll_hot)
    LinearLayout llHot;
    @BindView(R.id.nsv_content1)
    NestedScrollView nsvContent1;
    @BindView(R.id.recycler_view_content)
    RecyclerView recyclerViewContent;

    /**
     * Renders collectedShops as tags; it is assigned in initCollectedShopTags before
     * loadCollectedShops starts, so the reply always has an adapter to notify.
     */
    private TagAdapter<SearchCollectShopEntity.ListBean> hotTagAdapter;
    private CommonAdapter<SearchShopEntity.ListBean> searchResultAdapter;
    /**
     * Backing list shared with hotTagAdapter; it is only cleared and refilled, never reassigned,
     * so the adapter keeps seeing the same list.
     */
    private List<SearchCollectShopEntity.ListBean> collectedShops = new ArrayList<>();
    /**
     * Backing list shared with searchResultAdapter; it is cleared and refilled only when a reply
     * to the latest keyword carries a non-empty list.
     */
    private List<SearchShopEntity.ListBean> searchResults = new ArrayList<>();
    /**
     * Keyword of the latest search started, null until the first one; each reply compares its own
     * keyword against it to decide whether to apply.
     */
    private String searchKeyword;
    /**
     * Wraps the result list and switches it between loading, content, empty and error states; its
     * retry reruns the latest search.
     */
    PageLayout pageLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_search_shop;
    }

    /**
     * Order matters: the title bar and page layout are set up first, and both adapters are
     * attached before the collected-shop request goes out.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();

        pageLayout = new PageLayout.Builder(context).setTargetView(recyclerViewContent).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                searchShops(searchKeyword);
            }
        }).build();

        clearEditTextContent.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // This local shadows the field; the field is only set inside searchShops.
                    // Auto-search starts at two characters, so typing "a" does nothing and "ab"
                    // posts a search.
                    String searchKeyword = s.toString().trim();
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        if (searchKeyword.length() >= 2) {
                            // 关键字搜索
                            searchShops(searchKeyword);
                        }
                    } else {
                        // Text that trims to nothing, such as only spaces, also lands here and
                        // brings back the collected-shop panel.
                        recyclerViewContent.setVisibility(View.GONE);
                        nsvContent1.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        initCollectedShopTags();
        initResultList();
        loadCollectedShops();
    }

    /**
     * 隐藏默认标题栏并设置搜索栏高度
     */
    private void initTitleBar() {
        setTitleBarVisible(false);
        // The bar is 78dp tall including the status bar; subtracting the status bar leaves the
        // part below it, e.g. at 3x density 234px minus a 72px status bar gives 162px.
        int heightDp = DimenUtil.dp2px(context, 78);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        int heightNoStatusBar = heightDp - statusBarHeight;
        // 4.4以下版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The outer layout sits in a LinearLayout, so its params are cast to that type; on
            // these versions it is shrunk to the same height.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchTitlebarLayout.getLayoutParams();
            layoutParams.height = heightNoStatusBar;
        }
        // 所有版本
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchTitlebar.getLayoutParams();
        // The inner bar sits in a RelativeLayout, hence the different params type; its params are
        // changed in place.
        layoutParams.height = heightNoStatusBar;
    }

    /**
     * Builds one styled TextView per collected shop each time the adapter refreshes; a tap on a
     * tag returns that shop to the caller.
     */
    private void initCollectedShopTags() {
        hotTagAdapter = new TagAdapter<SearchCollectShopEntity.ListBean>(collectedShops) {

            @Override
            public View getView(FlowLayout parent, int position, SearchCollectShopEntity.ListBean shop) {
                // Each tag is built in code: 26dp minimum height, 15dp side padding, and 10dp
                // right and bottom margins so wrapped rows keep gaps.
                TextView textView = new TextView(context);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.bottomMargin = DimenUtil.dp2px(context, 10);
                marginLayoutParams.rightMargin = DimenUtil.dp2px(context, 10);
                textView.setMinHeight(DimenUtil.dp2px(context, 26));
                textView.setPadding(DimenUtil.dp2px(context, 15), 0, DimenUtil.dp2px(context, 15), 0);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setBackgroundResource(R.drawable.shape_f6f6f6_2dp_radius_bg);
                // setTextSize without a unit is in sp, so the label follows the system font scale.
                textView.setTextSize(10);
                textView.setTextColor(0xff383838);
                textView.setText(shop.getShop_name());
                textView.setLayoutParams(marginLayoutParams);
                return textView;
            }
        };
        tagFlowLayoutHot.setAdapter(hotTagAdapter);
        tagFlowLayoutHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent();
                // position indexes collectedShops, the same list the adapter was built on, so it
                // names the tapped tag's shop.
                intent.putExtra("shop_id", collectedShops.get(position).getShop_id());
                intent.putExtra("shop_name", collectedShops.get(position).getShop_name());
                // Result code 100 with extras shop_id and shop_name is the same pair the
                // search-result rows return.
                setResult(100, intent);
                closeActivity(context);
                return true;
            }
        });
    }

    /**
     * Each row shows the shop name, its joined address and distance; tapping the row returns the
     * shop the same way a tag does.
     */
    private void initResultList() {
        recyclerViewContent.setLayoutManager(new LinearLayoutManager(context));
        searchResultAdapter = new CommonAdapter<SearchShopEntity.ListBean>(context, R.layout.layout_glu_search_shop_recyclerview_item, searchResults) {
            @Override
            protected void convert(ViewHolder holder, SearchShopEntity.ListBean shop, int position) {
                bindShopItem(holder, shop, position);
            }

            /**
             * 绑定商户条目信息
             */
            protected void bindShopItem(ViewHolder holder, final SearchShopEntity.ListBean shop, int position) {
                // The listener captures the shop of this bind, so a recycled row always returns
                // the shop it currently shows.
                holder.setOnClickListener(R.id.ll_shop, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("shop_id", shop.getShop_id());
                        intent.putExtra("shop_name", shop.getShop_name());
                        setResult(100, intent);
                        closeActivity(mContext);
                    }
                });
                holder.setText(R.id.tv_shop_name, shop.getShop_name());
                // The four address parts are joined with no separator, e.g. parts A, B, C and D
                // show as ABCD.
                holder.setText(R.id.tv_shop_address, shop.getProvince() + shop.getCity() + shop.getArea() + shop.getAddress());
                holder.setText(R.id.tv_shop_far, shop.getDistance());
                // 隐藏最后一个item的分割线
                if (position == searchResults.size() - 1) {
                    holder.setVisible(R.id.view_line, false);
                } else {
                    holder.setVisible(R.id.view_line, true);
                }
            }
        };
        recyclerViewContent.setAdapter(searchResultAdapter);
    }

    private void loadCollectedShops() {
        // The request carries no parameters and passes the context hash as its tag argument.
        HttpParams params = new HttpParams();
        HttpRequests.post(context, "http://www.shop-demo.example/api/shop/myCollectShop", context.hashCode(), params,
                new JsonCallback<ResponseBean<SearchCollectShopEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<SearchCollectShopEntity>> response) {
                        // Only a non-empty list replaces collectedShops; an empty or missing list
                        // leaves the current tags as they are.
                        if (response.body() != null
                                && response.body().data != null
                                && response.body().data.getList() != null
                                && response.body().data.getList().size() > 0) {
                            collectedShops.clear();
                            collectedShops.addAll(response.body().data.getList());
                            hotTagAdapter.notifyDataChanged();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<SearchCollectShopEntity>> response) {
                        super.onError(response);
                        // The server message is shown only when the error reply has a parsed body.
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    private void searchShops(final String keyword) {
        // Recording the keyword before posting makes only the reply to the latest call apply; the
        // result list and loading state show at once, before any reply.
        searchKeyword = keyword;

        recyclerViewContent.setVisibility(View.VISIBLE);
        nsvContent1.setVisibility(View.GONE);
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        params.put("content", keyword);
        HttpRequests.post(context, "http://www.shop-demo.example/api/search/getList", context.hashCode(), params,
                new JsonCallback<ResponseBean<SearchShopEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<SearchShopEntity>> response) {
                        // If the user searched "ab" and then "abc", the "ab" reply arrives while
                        // searchKeyword is "abc", so it is dropped and cannot overwrite the newer
                        // results.
                        if (!TextUtils.equals(keyword, searchKeyword)) {
                            return;
                        }
                        if (response.body() != null
                                && response.body().data != null) {
                            // Three outcomes: a non-empty list shows content, an empty or null
                            // list shows the empty state, and a missing body or data shows the
                            // error state.
                            if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                                pageLayout.showContent();
                                searchResults.clear();
                                // 排除为空的ListBean情况
                                for (SearchShopEntity.ListBean shop : response.body().data.getList()) {
                                    // Null entries and shops with an id of zero or less are
                                    // skipped, so a reply of 5 items with one id of 0 fills 4
                                    // rows.
                                    if (null != shop && shop.getShop_id() > 0) {
                                        searchResults.add(shop);
                                    }
                                }
                                searchResultAdapter.notifyDataSetChanged();
                            } else {
                                pageLayout.showEmpty();
                            }
                        } else {
                            pageLayout.showError();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<SearchShopEntity>> response) {
                        super.onError(response);
                        // Errors for an older keyword are ignored too, so they cannot put newer
                        // content into the error state.
                        if (!TextUtils.equals(keyword, searchKeyword)) {
                            return;
                        }
                        pageLayout.showError();
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_search:
                // Unlike typing, the button searches any non-empty trimmed text, including a
                // single character; blank input shows a prompt instead.
                String keyWord = clearEditTextContent.getText().toString().trim();
                if (!TextUtils.isEmpty(keyWord)) {
                    searchShops(keyWord);
                } else {
                    showToast("请输入搜索内容");
                }
                break;
        }
    }

    /**
     * The back icon also reaches this through onViewClicked, so both the icon and the system back
     * key first close the result list and leave the screen only when the tag panel is showing.
     */
    @Override
    public void onBackPressed() {
        // 返回列表
        if (recyclerViewContent.getVisibility() == View.VISIBLE) {
            recyclerViewContent.setVisibility(View.GONE);
            nsvContent1.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
