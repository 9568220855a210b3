/*
 * Shows a seller's coupon list in a lazily loaded fragment, with a header that holds an add button
 * and loading, empty and error panels above the rows. onCreateView builds the view and adapter
 * once, then calls lazyLoad, which fetches page 1 only on first visibility. loadData posts a paged
 * request. Its callback either switches the header panel through showState or fills the shared
 * coupons list and sets load-more. Scrolling to the end requests currentPage plus one, while retry
 * clicks and several bus event codes reload from page 1.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.caltezo.cache.event.MessageEvent;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.FormatUtils;
import com.caltezo.cache.ImageLoadUtils;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseLazyFragment;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.entity.SellerIndexCouponEntity;
import com.pack.peopleglutton.ui.seller.exercise.SellerExerciseDetailActivity;
import com.pack.peopleglutton.ui.seller.release.SellerReleaseExerciseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商家主页优惠券列表
 */
public class SellerIndexCouponFragment extends BaseLazyFragment {


    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerViewWithFooter idStickynavlayoutInnerscrollview;
    /**
     * Wraps the coupon adapter so the header sits before the rows; every data change is announced
     * through this wrapper, not the inner adapter.
     */
    private HeaderAndFooterWrapper wrapperAdapter;
    private TextView addCouponButton;

    private View loadingView, emptyView, errorView;
    /**
     * Shared by the inner adapter, showState and the request callback, and mutated in place
     * because the adapter reads this same list.
     */
    private List<SellerIndexCouponEntity.ListBean> coupons = new ArrayList<>();
    /**
     * Codes accepted by showState; any other value leaves the panels as they are.
     */
    private final int stateLoading = 1, stateEmpty = 2, stateError = 3, stateContent = 4;
    private View rootView;
    /**
     * Last page loaded with rows: reset to 1 by a non-empty first page and raised by one only when
     * a later page returns rows, so a failed or empty load-more leaves it unchanged.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 根视图只创建一次，之后复用

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_seller_index_coupon, null);
            bindViews(rootView);

            initRecyclerView();
            isDataLoaded = true;
            lazyLoad();
        }

        // The cached rootView may still be attached to the container from an earlier creation, and
        // Android throws when a view that has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;


    }

    /**
     * Runs only inside the rootView == null branch, so the bus registration happens once per
     * instance and lasts until onDestroy.
     */
    public void initRecyclerView() {
        EventBus.register(this);
        idStickynavlayoutInnerscrollview.setLayoutManager(new LinearLayoutManager(context));
        CommonAdapter adapter = new CommonAdapter<SellerIndexCouponEntity.ListBean>(context, R.layout.layout_seller_index_coupon_recyclerview_item, coupons) {
            @Override
            protected void convert(ViewHolder holder, SellerIndexCouponEntity.ListBean listBean, int position) {
                bindItem(holder, listBean, position);
            }

            protected void bindItem(ViewHolder holder, final SellerIndexCouponEntity.ListBean item, int position) {
                holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SellerExerciseDetailActivity.start(mContext, item.getActivity_id());
                    }
                });
                // Expiry takes precedence over status: an expired coupon always gets the cover and
                // the expired label. Otherwise status 1 shows the row uncovered, and any other
                // status shows the closed label.
                if (item.getIs_over()==1){
                    holder.setVisible(R.id.view_cover,true);
                    holder.setVisible(R.id.tv_status,true);
                    holder.setText(R.id.tv_status,"已过期");
                    holder.setTextColor(R.id.tv_status,Color.parseColor("#F39D9D"));
                }else {
                    if (item.getStatus()==1){
                        holder.setVisible(R.id.view_cover,false);
                        holder.setVisible(R.id.tv_status,false);
                    }else {
                        holder.setVisible(R.id.view_cover,true);
                        holder.setVisible(R.id.tv_status,true);
                        holder.setText(R.id.tv_status,"已关闭");
                        holder.setTextColor(R.id.tv_status,Color.parseColor("#7C7C7C"));
                    }
                }
                // Position is treated as counted with the one header at 0, so the first coupon is
                // 1 and the last is coupons.size(). With three coupons, rows 1, 2 and 3 are bound,
                // row 1 hides its top spacer and only row 3 hides view_line.
                if (position == 1) {
                    holder.getView(R.id.view_top).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.view_top).setVisibility(View.VISIBLE);

                }
                ImageLoadUtils.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(item.getPic()), (ImageView) holder.getView(R.id.iv_image));
                holder.setText(R.id.tv_title, item.getTitle());
                holder.setText(R.id.tv_price, FormatUtils.formatPrice(item.getDiscount(),true));
                holder.setText(R.id.tv_time, item.getStart_time()+" 到 "+item.getEnd_time());
                holder.setText(R.id.tv_content, item.getContent());
                if (position == coupons.size()) {
                    holder.getView(R.id.view_line).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.view_line).setVisibility(View.VISIBLE);

                }
            }
        };
        wrapperAdapter = new HeaderAndFooterWrapper(adapter);
        wrapperAdapter.addHeaderView(createHeaderView());
        idStickynavlayoutInnerscrollview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        idStickynavlayoutInnerscrollview.setAdapter(wrapperAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    private View createHeaderView() {
        //创建viewHeader
        View header = LayoutInflater.from(context).inflate(R.layout.layout_seller_index_coupon_recyclerview_header, null);
        addCouponButton = header.findViewById(R.id.tv_add_coupon);
        addCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(SellerReleaseExerciseActivity.class);
            }
        });
        // The state panels live inside the header, so they appear above an emptied list instead of
        // replacing the RecyclerView.
        loadingView = header.findViewById(R.id.include_loading);
        emptyView = header.findViewById(R.id.include_empty);
        errorView = header.findViewById(R.id.include_error);
        // Retry restarts from page 1, which shows the loading panel again before the request.
        TextView retry = errorView.findViewById(R.id.tv_page_error_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(1);
            }
        });
        return header;
    }

    /**
     * The loading, empty and error states also clear coupons, refresh the wrapper so only the
     * header remains, and reset the footer's end state. The content state only hides the panels
     * and leaves the list for the caller to fill.
     */
    private void showState(int state) {
        if (state == stateLoading) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            coupons.clear();
            wrapperAdapter.notifyDataSetChanged();
            idStickynavlayoutInnerscrollview.setLoadEnd(false, " ");
        } else if (state == stateEmpty) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            coupons.clear();
            wrapperAdapter.notifyDataSetChanged();
            idStickynavlayoutInnerscrollview.setLoadEnd(false, " ");
        } else if (state == stateError) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            coupons.clear();
            wrapperAdapter.notifyDataSetChanged();
            idStickynavlayoutInnerscrollview.setLoadEnd(false, " ");
        } else if (state == stateContent) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void lazyLoad() {
        // 进行一些延迟加载
        if (!isDataLoaded || !isVisibleToUser) {
            return;
        }
        // Visibility changes after that never refetch; reloads call loadData(1) directly.
        if (isInited) { //如果已经初始化过了，不再网络请求

            return;
        }
        isInited = true;

        loadData(1);
    }

    private void loadData(final int p) {
        // Only a first-page load resets the screen; a load-more keeps the current rows showing
        // while it runs.
        if (p == 1)
         showState(stateLoading);
        HttpParams params = new HttpParams();
        params.put("page", p);
        params.put("page_size", ApiService.DEFAULT_PAGE_SIZE);
        params.put("type", 2);
        params.put("shop_id", UserPrefs.getShopId());
        HttpRequests.postWithContext(context, "http://www.shop-api.example/api/activity/index", context.hashCode(), params, new JsonCallback<ResponseBean<SellerIndexCouponEntity>>() {


            @Override
            public void onSuccess(Response<ResponseBean<SellerIndexCouponEntity>> response) {
                // A missing body or data counts as failure: page 1 shows the error panel, and a
                // later page just turns off load-more.
                if (response.body() == null || response.body().data == null) {
                    if (p == 1)
                        showState(stateError);
                    else
                        idStickynavlayoutInnerscrollview.setLoadMoreEnable(false);
                } else {
                    // A null or empty list ends paging: page 1 shows the empty panel, and a later
                    // page turns off load-more.
                    if (response.body().data.getList() == null || response.body().data.getList().size() <= 0) {
                        if (p == 1)
                            showState(stateEmpty);
                        else
                            idStickynavlayoutInnerscrollview.setLoadMoreEnable(false);
                    } else {
                        // Page 1 replaces the list and resets currentPage; a later page appends
                        // and advances currentPage now that rows arrived.
                        if (p == 1) {
                            showState(stateContent);
                            currentPage = 1;
                            coupons.clear();
                        } else
                            currentPage++;
                        coupons.addAll(response.body().data.getList());
                        wrapperAdapter.notifyDataSetChanged();
                        // Load-more stays on only after a full page. With a page size of 10, 10
                        // rows keep it on and 7 turn it off. An exact multiple triggers one more
                        // request, which comes back empty and turns it off.
                        idStickynavlayoutInnerscrollview.setLoadMoreEnable(response.body().data.getList().size() == ApiService.DEFAULT_PAGE_SIZE);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<SellerIndexCouponEntity>> response) {
                super.onError(response);
                // A failed load-more keeps the rows and currentPage, so the next load-more asks
                // for the same page. A failed first page shows the error panel. The message is
                // toasted only when a body came back.
                if (p == 1)
                    showState(stateError);
                if (response.body() != null)
                    ToastUtils.showToast(response.body().msg);
            }
        });
    }

    private void loadNextPage() {
        loadData(currentPage + 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // Codes 5, 100, 110 and 114 each reload from page 1; every other code is ignored.
        switch (event.getCode()) {
            case 5:
            case 100:
                loadData(1);
                break;
            case 110:
            case 114:
                loadData(1);
                break;
        }
    }

}
