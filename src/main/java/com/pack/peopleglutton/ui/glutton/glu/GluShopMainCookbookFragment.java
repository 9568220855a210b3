/*
 * Shows a shop's recipes in a two-column staggered grid under a header that holds dish tags and
 * the loading, empty and error panels. Loading starts once, when the fragment is both created and
 * visible. It first fetches the tags and puts a synthetic "all" tag with dish id 0 at the front,
 * then requests recipe page 1 for the selected dish id. A tag click restarts from page 1, and
 * reaching the footer fetches the next page while the footer shows "more". The fields
 * selectedDishId, page and loadingMore are shared by these callbacks to keep results, page numbers
 * and in-flight requests in step.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.MediaScanner;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.glideimageview.util.ScreenUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseFragment2;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.entity.GluShopMainCookbookEntity;
import com.pack.peopleglutton.entity.LabelEntity;
import com.pack.peopleglutton.ui.glutton.cook.GluCookDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GluShopMainCookbookFragment extends BaseFragment2 {

    /**
     * Cached across onCreateView calls so the list, adapters and loaded data survive the view
     * being recreated.
     */
    private View rootView;

    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerView idStickynavlayoutInnerscrollview;

    /**
     * Outermost adapter; every data change is notified through it so the header, recipe and footer
     * positions stay consistent.
     */
    private LoadMoreWrapper loadMoreWrapper;

    private TagFlowLayout tagFlowLayout;
    private TagAdapter<LabelEntity.ListBean> tagAdapter;

    private View loadingView;
    private View emptyView;
    private View errorView;

    /**
     * Hidden in every non-content state, so the footer's more and no-more rows show only while
     * recipes are listed.
     */
    private LinearLayout footerContent; // 内容
    private View footerView;
    private LinearLayout moreLayout;    // 显示加载更多
    private LinearLayout noMoreLayout;  // 没有更多

    private int shopId;

    private List<GluShopMainCookbookEntity.ListBean> cookbookItems = new ArrayList<>();
    private List<LabelEntity.ListBean> labelItems = new ArrayList<>();

    private final int STATE_LOADING = 1;
    private final int STATE_EMPTY = 2;
    private final int STATE_ERROR = 3;
    private final int STATE_CONTENT = 4;
    /**
     * Last recipe page loaded; loadNextPage asks for page + 1, and the field changes only on a
     * successful non-empty response, so a failed next-page request is retried with the same
     * number.
     */
    private int page = 1;
    /**
     * Dish id sent with each recipe request; 0 is the synthetic "all" tag. It is also compared
     * against a snapshot to discard responses for an earlier tag.
     */
    private int selectedDishId = 0;
    /**
     * True while a next-page request is in flight, so repeated load-more callbacks start no
     * duplicate request; both callbacks clear it.
     */
    private boolean loadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_glu_shop_main_cookbook, null);
            bindViews(rootView);
            initRecyclerView();
            // One of the three conditions lazyLoad checks; setting it here lets the first load
            // start at once if the fragment is already visible.
            isDataLoaded = true;
            lazyLoad();
        }

        // A reused root may still sit in the container of an earlier view, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    /**
     * shopId is read as each request is built, so it should be set before the fragment becomes
     * visible; otherwise 0 is sent.
     */
    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void initRecyclerView() {
        idStickynavlayoutInnerscrollview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        CommonAdapter<GluShopMainCookbookEntity.ListBean> adapter = new CommonAdapter<GluShopMainCookbookEntity.ListBean>(context, R.layout.layout_glu_shop_main_cookbook_recyclerview_item, cookbookItems) {
            @Override
            protected void convert(ViewHolder viewHolder, GluShopMainCookbookEntity.ListBean item, int position) {
                bindItem(viewHolder, item, position);
            }

            protected void bindItem(ViewHolder holder, final GluShopMainCookbookEntity.ListBean item, int position) {
                // 进入食谱详情
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the recipe detail with this item's menu id and the current shop
                        // id.
                        GluCookDetailActivity.start(mContext, item.getMenu_id(), shopId);
                    }
                });

                if (item.getFile() != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.iv_image).getLayoutParams();
                    // Each cell's image width is half of the screen width minus 40dp of margins,
                    // and the height keeps the file's aspect ratio. Example: a 1080px screen at 3x
                    // density gives (1080 - 120) / 2 = 480; an 800x600 file then becomes 480 * 600
                    // / 800 = 360px high.
                    int px_scale_width = (ScreenUtil.getScreenWidth(mContext) - DimenUtil.dp2px(mContext, 40.0F)) / 2;
                    int px_scale_height;

                    int px_file_height = item.getFile().getHeight();
                    int px_file_width = item.getFile().getWidth();
                    // Avoids dividing by zero: with a width of 0 the file's own height is used
                    // unscaled.
                    if (px_file_width != 0) {
                        px_scale_height = px_scale_width * item.getFile().getHeight() / px_file_width;
                    } else {
                        px_scale_height = px_file_height;
                    }

                    layoutParams.height = px_scale_height;

                    ImageLoader2.loadRoundedUrl(mContext, ShopConfig.toFullUrl(item.getFile().getSave_name()), (ImageView) holder.getView(R.id.iv_image), 3);
                } else {
                    // Without a file the cell gets a fixed 160dp height and the image is cleared,
                    // so a recycled holder does not keep an earlier item's picture.
                    holder.getView(R.id.iv_image).getLayoutParams().height = DimenUtil.dp2px(mContext, 160.0F);
                    ((ImageView) holder.getView(R.id.iv_image)).setImageDrawable(null);
                }
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_money, MediaScanner.formatPrice(item.getPrice(), true));
                // Appending an empty string turns the number into the text that setText takes.
                holder.setText(R.id.tv_recommend, item.getRecommend() + "");
            }
        };


        // The recipe adapter is wrapped in the header wrapper, then in the load-more wrapper, so
        // the header sits at position 0 and the footer view follows the last recipe.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        headerAndFooterWrapper.addHeaderView(createHeaderView());

        loadMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
        footerView = LayoutInflater.from(context).inflate(R.layout.list_footer, null);
        footerContent = (LinearLayout) footerView.findViewById(R.id.ll_footer_content);
        moreLayout = (LinearLayout) footerView.findViewById(R.id.more_layout);
        // Starts hidden so no next-page request can fire before a full first page has been shown.
        moreLayout.setVisibility(View.GONE);
        noMoreLayout = (LinearLayout) footerView.findViewById(R.id.nomore_layout);
        loadMoreWrapper.setLoadMoreView(footerView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A next page is requested only when the previous page was full (moreLayout
                // visible) and no request is already in flight.
                if (moreLayout.getVisibility() == View.VISIBLE && !loadingMore) {
                    loadingMore = true;
                    loadNextPage();
                }
            }
        });
        idStickynavlayoutInnerscrollview.setAdapter(loadMoreWrapper);
    }

    // 头部
    private View createHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_glu_shop_main_cookbook_recyclerview_header, null);

        tagFlowLayout = (TagFlowLayout) headerView.findViewById(R.id.tag_flow_layout_header);
        // Backed by labelItems, which loadDishTags fills and refreshes through notifyDataChanged.
        tagAdapter = new TagAdapter<LabelEntity.ListBean>(labelItems) {
            @Override
            public View getView(FlowLayout parent, int position, LabelEntity.ListBean item) {
                TextView tv = new TextView(context);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DimenUtil.dp2px(context, 7.0F);
                layoutParams.rightMargin = DimenUtil.dp2px(context, 7.0F);
                tv.setMinHeight(DimenUtil.dp2px(context, 20.0F));
                tv.setPadding(DimenUtil.dp2px(context, 12.0F), 0, DimenUtil.dp2px(context, 12.0F), 0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.seller_index_cookbook_tagflow_text_bg_selector);
                tv.setTextSize(11);
                tv.setTextColor(context.getResources().getColorStateList(R.drawable.seller_index_cookbook_tagflow_text_color_selector));
                tv.setText(item.getDish_name());
                tv.setLayoutParams(layoutParams);

                return tv;
            }
        };
        // Index 0, the "all" tag, starts selected, matching the initial selectedDishId of 0.
        tagAdapter.setSelectedList(new int[]{0});

        tagFlowLayout.setAdapter(tagAdapter);

        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Clicking another tag switches the dish id; clicking the tag whose id is already
                // selected falls back to the first tag and marks it selected again. Example: with
                // all(0), 5 and 8, clicking 5 selects 5, and clicking 5 again resets to 0 and
                // highlights index 0. Either way the list restarts at page 1.
                if (selectedDishId != labelItems.get(position).getDish_id()) {
                    selectedDishId = labelItems.get(position).getDish_id();
                } else {
                    selectedDishId = labelItems.get(0).getDish_id();
                    tagAdapter.setSelectedList(new int[]{0});
                    tagAdapter.notifyDataChanged();
                }

                loadCookbook(1);

                return true;
            }
        });

        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });

        loadingView = headerView.findViewById(R.id.include_loading);
        emptyView = headerView.findViewById(R.id.include_empty);
        errorView = headerView.findViewById(R.id.include_error);
        // Retry starts over from the tags, which then reload the first recipe page.
        TextView tv_page_error_retry = (TextView) errorView.findViewById(R.id.tv_page_error_retry);
        tv_page_error_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDishTags();
            }
        });

        return headerView;
    }

    /**
     * The panels live in the header, so they show above an emptied list; the three non-content
     * states clear the recipes, while CONTENT leaves the list to the caller, which clears and
     * refills it.
     */
    private void showState(int state) {
        if (state == STATE_LOADING) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            footerContent.setVisibility(View.GONE);

            cookbookItems.clear();
            loadMoreWrapper.notifyDataSetChanged();
        } else if (state == STATE_EMPTY) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            footerContent.setVisibility(View.GONE);

            cookbookItems.clear();
            loadMoreWrapper.notifyDataSetChanged();
        } else if (state == STATE_ERROR) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            footerContent.setVisibility(View.GONE);

            cookbookItems.clear();
            loadMoreWrapper.notifyDataSetChanged();
        } else if (state == STATE_CONTENT) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            footerContent.setVisibility(View.VISIBLE);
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

        // 先获取labels，再获取食谱数据
        loadDishTags();
    }

    // 标签
    private void loadDishTags() {
        showState(STATE_LOADING);

        HttpParams params = new HttpParams();
        params.put("shop_id", shopId);
        params.put("hide_empty", 1);

        HttpRequests.postWithContext(context, "http://www.server.example/api/food/getShopDishList", context.hashCode(), params, new JsonCallback<ResponseBean<LabelEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<LabelEntity>> response) {
                // A missing body or data counts as an error; a missing or empty tag list still
                // goes on, with only the "all" tag.
                if (response.body() != null && response.body().data != null) {
                    // The list is rebuilt on every success so a retry does not duplicate tags.
                    labelItems.clear();

                    // 添加默认项“全部”
                    LabelEntity.ListBean allItem = new LabelEntity.ListBean();
                    allItem.setDish_id(0);
                    allItem.setDish_name("全部");
                    labelItems.add(allItem);

                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        labelItems.addAll(response.body().data.getList());
                    }
                    tagAdapter.notifyDataChanged();

                    // 食谱
                    loadCookbook(1);
                } else {
                    showState(STATE_ERROR);
                }
            }

            @Override
            public void onError(Response<ResponseBean<LabelEntity>> response) {
                super.onError(response);

                showState(STATE_ERROR);
                if (response.body() != null) {
                    // The server's message is shown only when a body came back.
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    // 食谱
    private void loadCookbook(final int page) {
        // Page 1 shows the loading panel and empties the list; later pages keep the items already
        // shown.
        if (page == 1) showState(STATE_LOADING);

        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("page_size", ApiService.DEFAULT_PAGE_SIZE);
        params.put("dish_id", selectedDishId);
        // Snapshot of the selection at request time; the callbacks compare it with the field to
        // detect a newer tag click.
        final int dishId = selectedDishId;
        params.put("shop_id", shopId);

        HttpRequests.postWithContext(context, "http://www.server.example/api/menu/getList", context.hashCode(), params, new JsonCallback<ResponseBean<GluShopMainCookbookEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluShopMainCookbookEntity>> response) {
                // Cleared before the stale check, so a discarded response still lets load-more
                // fire again.
                loadingMore = false;
                // A response for an older tag selection is dropped so it cannot overwrite the list
                // of the current tag.
                if (dishId != selectedDishId) return;

                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        // Page 1 switches to content, resets the counter and replaces the items; a
                        // later page bumps the counter and appends.
                        if (page == 1) {
                            showState(STATE_CONTENT);
                            GluShopMainCookbookFragment.this.page = 1;

                            cookbookItems.clear();
                        } else {
                            GluShopMainCookbookFragment.this.page ++;
                        }

                        cookbookItems.addAll(response.body().data.getList());
                        loadMoreWrapper.notifyDataSetChanged();

                        // A full page suggests more remain and shows "more", which enables the
                        // next request; a shorter page shows "no more". With a page size of 10, 10
                        // items give "more" and 7 give "no more".
                        if (response.body().data.getList().size() == ApiService.DEFAULT_PAGE_SIZE) {
                            moreLayout.setVisibility(View.VISIBLE);
                            noMoreLayout.setVisibility(View.GONE);
                        } else {
                            moreLayout.setVisibility(View.GONE);
                            noMoreLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty page 1 shows the empty panel; an empty later page ends paging.
                        if (page == 1) {
                            showState(STATE_EMPTY);
                        } else {
                            moreLayout.setVisibility(View.GONE);
                            noMoreLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Without body or data, page 1 shows the error panel and a later page ends
                    // paging.
                    if (page == 1) {
                        showState(STATE_ERROR);
                    } else {
                        moreLayout.setVisibility(View.GONE);
                        noMoreLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<GluShopMainCookbookEntity>> response) {
                super.onError(response);

                loadingMore = false;
                if (dishId != selectedDishId) return;

                // Only a failed page 1 replaces the list with the error panel; a failed later page
                // keeps the loaded items and leaves "more" visible, so the same page can be
                // requested again.
                if (page == 1) showState(STATE_ERROR);
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void loadNextPage() {
        loadCookbook(page + 1);
    }
}
