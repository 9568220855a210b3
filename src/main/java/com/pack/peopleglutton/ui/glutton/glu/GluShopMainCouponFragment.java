/*
 * Lists a shop's activities in a single column under a header that holds a top spacer and the
 * loading, empty and error panels. Loading starts once, when the fragment is created and visible,
 * by requesting page 1 with type 1 and the shop id. The list widget's footer asks for each next
 * page, and its load-more switch is turned on only after a full page. The page field records the
 * last loaded page, and showState picks the header panel and empties the list outside the content
 * state.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.MediaScanner;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener;
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseFragment2;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.entity.GluShopMainCouponEntity;
import com.pack.peopleglutton.ui.glutton.exercise.GluExerciseDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class GluShopMainCouponFragment extends BaseFragment2 {

    /**
     * Cached across onCreateView calls so the list and loaded data survive the view being
     * recreated.
     */
    private View rootView;

    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerViewWithFooter idStickynavlayoutInnerscrollview;

    private View topView;
    private View loadingView;
    private View emptyView;
    private View errorView;

    /**
     * Read as each request is built; 0 is sent if setShopId was not called first.
     */
    private int shopId;

    private HeaderAndFooterWrapper wrapper;
    private List<GluShopMainCouponEntity.ListBean> couponItems = new ArrayList<>();

    private final int STATE_LOADING = 1;
    private final int STATE_EMPTY = 2;
    private final int STATE_ERROR = 3;
    private final int STATE_CONTENT = 4;
    /**
     * Last page loaded; it changes only on a successful non-empty response, so a failed next page
     * is retried with the same number.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_glu_shop_main_coupon, null);
            bindViews(rootView);
            initRecyclerView();

            isDataLoaded = true;
            lazyLoad();
        }

        // Android refuses to add a view that already has a parent, so a reused root is detached
        // from any earlier container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void initRecyclerView() {
        idStickynavlayoutInnerscrollview.setLayoutManager(new LinearLayoutManager(context));

        CommonAdapter<GluShopMainCouponEntity.ListBean> adapter = new CommonAdapter<GluShopMainCouponEntity.ListBean>(context, R.layout.layout_glu_shop_main_coupon_recyclerview_item, couponItems) {
            @Override
            protected void convert(ViewHolder viewHolder, GluShopMainCouponEntity.ListBean item, int position) {
                bindItem(viewHolder, item, position);
            }

            protected void bindItem(ViewHolder holder, final GluShopMainCouponEntity.ListBean item, int position) {
                // 进入活动详情
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GluExerciseDetailActivity.start(mContext, item.getActivity_id());
                    }
                });
                // The header wrapper puts one header ahead of the coupons; with it counted in the
                // position, 1 marks the first coupon (top spacer hidden) and the list size marks
                // the last (divider hidden below).
                if (position == 1) {
                    holder.getView(R.id.view_top).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.view_top).setVisibility(View.VISIBLE);
                }

                ImageLoader2.loadUrl(mContext, ShopConfig.toFullUrl(item.getPic()), (ImageView) holder.getView(R.id.iv_image));
                holder.setText(R.id.tv_name, item.getTitle());
                holder.setText(R.id.tv_price, MediaScanner.formatPrice(item.getDiscount(), true));
                holder.setText(R.id.tv_time, item.getStart_time() + " 到 " + item.getEnd_time());
                holder.setText(R.id.tv_content, item.getContent());
                if (position == couponItems.size()) {
                    holder.getView(R.id.view_line).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.view_line).setVisibility(View.VISIBLE);
                }
            }
        };

        // Puts the state header at position 0, ahead of the coupons.
        wrapper = new HeaderAndFooterWrapper(adapter);
        wrapper.addHeaderView(createHeaderView());

        // Each callback asks for page + 1; loadCoupons turns paging on after a full page and off
        // after a short, empty or bodiless one.
        idStickynavlayoutInnerscrollview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        idStickynavlayoutInnerscrollview.setAdapter(wrapper);
    }

    // 头部
    private View createHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_glu_shop_main_coupon_recyclerview_header, null);

        topView = headerView.findViewById(R.id.view_top);
        loadingView = headerView.findViewById(R.id.include_loading);
        emptyView = headerView.findViewById(R.id.include_empty);
        errorView = headerView.findViewById(R.id.include_error);
        TextView tv_page_error_retry = (TextView) errorView.findViewById(R.id.tv_page_error_retry);
        tv_page_error_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the first page directly.
                loadCoupons(1);
            }
        });

        return headerView;
    }

    /**
     * The top spacer shows only with content; the three other states empty the list and set the
     * list footer to false with blank text.
     */
    private void showState(int state) {
        if (state == STATE_LOADING) {
            topView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);

            couponItems.clear();
            wrapper.notifyDataSetChanged();
            idStickynavlayoutInnerscrollview.setFooterState(false, " ");
        } else if (state == STATE_EMPTY) {
            topView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);

            couponItems.clear();
            wrapper.notifyDataSetChanged();
            idStickynavlayoutInnerscrollview.setFooterState(false, " ");
        } else if (state == STATE_ERROR) {
            topView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);

            couponItems.clear();
            wrapper.notifyDataSetChanged();
            idStickynavlayoutInnerscrollview.setFooterState(false, " ");
        } else if (state == STATE_CONTENT) {
            topView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void lazyLoad() {
        // Runs the first load only once, after the view exists and while the fragment is visible;
        // isInited blocks every later call.
        if (!isDataLoaded || !isVisibleToUser || isInited) {
            return;
        }

        isInited = true;

        // 活动
        loadCoupons(1);
    }

    // 活动
    private void loadCoupons(final int page) {
        // Page 1 shows the loading panel and empties the list; later pages keep the coupons
        // already shown.
        if (page == 1) showState(STATE_LOADING);

        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("page_size", ApiService.DEFAULT_PAGE_SIZE);
        params.put("type", 1);
        params.put("shop_id", shopId);

        HttpRequests.postWithContext(context, "http://www.server.example/api/activity/index", context.hashCode(), params, new JsonCallback<ResponseBean<GluShopMainCouponEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluShopMainCouponEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        // Page 1 switches to content, resets the counter and replaces the items; a
                        // later page bumps the counter and appends.
                        if (page == 1) {
                            showState(STATE_CONTENT);
                            GluShopMainCouponFragment.this.page = 1;

                            couponItems.clear();
                        } else {
                            GluShopMainCouponFragment.this.page ++;
                        }

                        couponItems.addAll(response.body().data.getList());
                        wrapper.notifyDataSetChanged();
                        // Paging stays on only after a full page: with a page size of 10, 10 items
                        // enable it and 7 disable it.
                        idStickynavlayoutInnerscrollview.setLoadMoreEnable(response.body().data.getList().size() == ApiService.DEFAULT_PAGE_SIZE);
                    } else {
                        // An empty page 1 shows the empty panel; an empty later page turns paging
                        // off.
                        if (page == 1) {
                            showState(STATE_EMPTY);
                        } else {
                            idStickynavlayoutInnerscrollview.setLoadMoreEnable(false);
                        }
                    }
                } else {
                    // Without body or data, page 1 shows the error panel and a later page turns
                    // paging off.
                    if (page == 1) {
                        showState(STATE_ERROR);
                    } else {
                        idStickynavlayoutInnerscrollview.setLoadMoreEnable(false);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<GluShopMainCouponEntity>> response) {
                super.onError(response);

                // Only a failed page 1 shows the error panel; a failed later page keeps the loaded
                // coupons and leaves the load-more switch as it was.
                if (page == 1) showState(STATE_ERROR);
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * The next page number comes from the last page loaded.
     */
    private void loadNextPage() {
        loadCoupons(page + 1);
    }
}
