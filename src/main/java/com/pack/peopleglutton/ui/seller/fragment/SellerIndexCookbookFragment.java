/*
 * Shows a seller's dishes in a two-column staggered grid, filtered by a row of category tags that
 * sits in the list's header. Loading starts in lazyLoad, which fetches the tags, rebuilds the tag
 * list with a leading default entry, and then fetches page one of dishes for the selected tag.
 * Scrolling to the footer asks for further pages for as long as the last page came back full. The
 * loading, empty and error views also live in the header and are switched by showState, so they
 * appear above the grid instead of replacing it. A shared sequence counter lets only the newest
 * page-one request, and the later pages that follow it, change the list, and some EventBus events
 * restart the whole load.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.annotation.SuppressLint;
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

import com.caltezo.cache.MediaScanner;
import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.glideimageview.util.ScreenUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseFragment2;
import com.pack.peopleglutton.entity.LabelEntity;
import com.pack.peopleglutton.entity.SellerIndexCookbookEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.seller.cook.SellerCookDetailActivity;
import com.pack.peopleglutton.ui.seller.release.SellerReleaseCookbookActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SellerIndexCookbookFragment extends BaseFragment2 {

    /**
     * The inflated layout is kept across onCreateView calls, so views, adapters and loaded data
     * survive when the fragment's view is recreated.
     */
    private View rootView;

    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerView idStickynavlayoutInnerscrollview;

    /**
     * Outermost adapter: it wraps the header wrapper, which wraps the dish adapter, so the
     * RecyclerView sees one header before the dishes and a footer after them.
     */
    private LoadMoreWrapper loadMoreWrapper;
    private View loadingView, emptyView, errorView;
    private View footerView;
    private LinearLayout footerContentLayout;
    private LinearLayout moreLayout;
    private LinearLayout noMoreLayout;
    private TagFlowLayout headerTagLayout;
    private TextView addButton;
    private TagAdapter<LabelEntity.ListBean> tagAdapter;

    private List<SellerIndexCookbookEntity.ListBean> dishList = new ArrayList<>();
    private List<LabelEntity.ListBean> labelList = new ArrayList<>();

    /**
     * Set when a next-page request starts and cleared in both callbacks, so repeated load-more
     * triggers during one request send only one request.
     */
    private boolean loadingMore;

    /**
     * Values accepted by showState.
     */
    private final int STATE_LOADING = 1;
    private final int STATE_EMPTY = 2;
    private final int STATE_ERROR = 3;
    private final int STATE_CONTENT = 4;
    /**
     * Last page that was appended successfully; the next-page request asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * Dish id of the selected tag, sent as dish_id; 0 is the id given to the leading default tag.
     */
    private int selectedDishId = 0;
    /**
     * Incremented by every tag reload and every page-one dish request; each callback compares its
     * captured value with this one and drops the response once the counter has moved on.
     */
    private int dishRequestSeq = 0;

    public SellerIndexCookbookFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and starts loading only the first time; isDataLoaded (inherited) marks the
        // views as ready, so lazyLoad can proceed once the fragment is also visible.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_seller_index_cookbook, null);
            bindViews(rootView);
            initViews();
            isDataLoaded = true;
            lazyLoad();
        }
        // A reused root view may still be attached to the previous container, and a view can have
        // only one parent, so it must be detached before it is returned to be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Runs once per root view; the EventBus registration made here is undone in onDestroy.
     */
    public void initViews() {
        EventBus.register(this);
        idStickynavlayoutInnerscrollview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        CommonAdapter<SellerIndexCookbookEntity.ListBean> adapter = new CommonAdapter<SellerIndexCookbookEntity.ListBean>(context, R.layout.layout_seller_index_cookbook_recyclerview_item, dishList) {
            @Override
            protected void convert(ViewHolder holder, SellerIndexCookbookEntity.ListBean entity, int position) {
                bindItem(holder, entity, position);
            }

            protected void bindItem(ViewHolder holder, final SellerIndexCookbookEntity.ListBean entity, int position) {
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SellerCookDetailActivity.start(mContext, entity.getMenu_id());
                    }
                });
                // Items with an image get a height that keeps the image's aspect ratio at column
                // width; items without one get a fixed 160dp slot, and the recycled image is
                // cleared.
                if (entity.getFile() != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.iv_image).getLayoutParams();
                    // Column width is half the screen minus 40dp of margins, e.g. a 1080px screen
                    // at 3x density gives (1080 - 120) / 2 = 480px.
                    int width = (ScreenUtil.getScreenWidth(mContext) - DimenUtil.dp2px(mContext, 40)) / 2;
                    int height = entity.getFile().getHeight();
                    if (entity.getFile().getWidth() != 0) {
                        // Multiplying before dividing keeps integer precision: an 800x600 image at
                        // 480px width gives 480 * 600 / 800 = 360px. A zero width falls back to
                        // the raw height to avoid dividing by zero.
                        layoutParams.height = width * entity.getFile().getHeight() / entity.getFile().getWidth();
                    } else {
                        layoutParams.height = height;
                    }

                    ImageLoader2.loadRoundedUrlWithPlaceholder(mContext, ShopConfig.toFullUrl(entity.getFile().getSave_name()), (ImageView) holder.getView(R.id.iv_image), 3);
                } else {
                    holder.getView(R.id.iv_image).getLayoutParams().height = DimenUtil.dp2px(mContext, 160);
                    ((ImageView) holder.getView(R.id.iv_image)).setImageDrawable(null);
                }
                holder.setText(R.id.tv_dish_title, entity.getName());
                holder.setText(R.id.tv_money, MediaScanner.formatPrice(entity.getPrice(), true));
                holder.setText(R.id.tv_recommend, entity.getRecommend() + "");
            }
        };
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        headerAndFooterWrapper.addHeaderView(createHeaderView());
        loadMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);

        // moreLayout starts GONE, so no next page is requested until some response comes back as a
        // full page.
        footerView = LayoutInflater.from(context).inflate(R.layout.list_footer, null);
        footerContentLayout = (LinearLayout) footerView.findViewById(R.id.ll_footer_content);
        moreLayout = (LinearLayout) footerView.findViewById(R.id.more_layout);
        moreLayout.setVisibility(View.GONE);
        noMoreLayout = (LinearLayout) footerView.findViewById(R.id.nomore_layout);

        loadMoreWrapper.setLoadMoreView(footerView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests a page only when the footer shows that more may exist and no request is
                // in flight.
                if (moreLayout.getVisibility() == View.VISIBLE && !loadingMore) {
                    loadingMore = true;
                    loadNextPage();
                }
            }
        });
        idStickynavlayoutInnerscrollview.setAdapter(loadMoreWrapper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    // 构造RecyclerView的headerView
    private View createHeaderView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_seller_index_cookbook_recyclerview_header, null);

        // Tags are drawn from labelList, which loadLabels fills, with the default tag at index 0.
        headerTagLayout = (TagFlowLayout) view.findViewById(R.id.tag_flow_layout_header);
        tagAdapter = new TagAdapter<LabelEntity.ListBean>(labelList) {

            @SuppressLint("ResourceType")
            @Override
            public View getView(FlowLayout parent, int position, LabelEntity.ListBean labelEntity) {
                TextView tv = new TextView(context);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                lp.bottomMargin = DimenUtil.dp2px(context, 7);
                lp.rightMargin = DimenUtil.dp2px(context, 7);
                tv.setMinHeight(DimenUtil.dp2px(context, 20));
                tv.setPadding(DimenUtil.dp2px(context, 12), 0, DimenUtil.dp2px(context, 12), 0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.seller_index_cookbook_tagflow_text_bg_selector);
                tv.setTextSize(11);
                tv.setTextColor(context.getResources().getColorStateList(R.drawable.seller_index_cookbook_tagflow_text_color_selector));
                tv.setText(labelEntity.getDish_name());

                tv.setLayoutParams(lp);

                return tv;
            }
        };
        // Marks the first tag as selected before any tags exist, so the default tag shows as
        // chosen once they load.
        tagAdapter.setSelectedList(new int[]{0});
        headerTagLayout.setAdapter(tagAdapter);
        headerTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a different tag filters by its id. Tapping the tag already selected
                // resets to the default tag at index 0 and marks it selected again, e.g. with id 7
                // selected, tapping tag 7 sets selectedDishId to labelList[0]'s id, 0. Either way
                // page one reloads.
                if (selectedDishId != labelList.get(position).getDish_id()) {
                    selectedDishId = labelList.get(position).getDish_id();
                } else {
                    selectedDishId = labelList.get(0).getDish_id();
                    tagAdapter.setSelectedList(new int[]{0});
                    tagAdapter.notifyDataChanged();
                }
                loadDishes(1);
                // Returning true marks the click as handled.
                return true;
            }
        });

        addButton = (TextView) view.findViewById(R.id.tv_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(SellerReleaseCookbookActivity.class);
            }
        });

        // The retry link restarts from the tag request, not just the dish request.
        loadingView = (View) view.findViewById(R.id.include_loading);
        emptyView = (View) view.findViewById(R.id.include_empty);
        errorView = (View) view.findViewById(R.id.include_error);
        TextView reload = (TextView) errorView.findViewById(R.id.tv_page_error_retry);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLabels();
            }
        });

        return view;
    }

    /**
     * Every state except content empties dishList, so only the header and its state view show. The
     * content state leaves the list to loadDishes, which clears and refills it after switching.
     * The footer content is visible only in the content state.
     */
    private void showState(int state) {
        if (state == STATE_LOADING) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            footerContentLayout.setVisibility(View.GONE);

            dishList.clear();
            loadMoreWrapper.notifyDataSetChanged();
        } else if (state == STATE_EMPTY) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            footerContentLayout.setVisibility(View.GONE);

            dishList.clear();
            loadMoreWrapper.notifyDataSetChanged();
        } else if (state == STATE_ERROR) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            footerContentLayout.setVisibility(View.GONE);

            dishList.clear();
            loadMoreWrapper.notifyDataSetChanged();
        } else if (state == STATE_CONTENT) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            footerContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void lazyLoad() {
        // Runs once: it needs the views ready, the fragment visible and no earlier start, and
        // isInited stays true, so later visibility changes don't reload.
        if (!isDataLoaded || !isVisibleToUser || isInited)
            return;
        isInited = true;
        loadLabels();
    }

    //加载分类数据
    private void loadLabels() {
        // Bumping the counter makes any dish response still pending from before the reload stale.
        dishRequestSeq++;
        showState(STATE_LOADING);

        HttpParams params = new HttpParams();
        params.put("hide_empty", 1);
        HttpRequests.postWithContext(context, "http://www.shop-api.example/api/food/getShopDishList", context.hashCode(), params, new JsonCallback<ResponseBean<LabelEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<LabelEntity>> response) {
                // A missing body or data counts as failure. Otherwise the tag list is rebuilt with
                // a default tag of id 0 ahead of the server's tags, even when the server list is
                // empty.
                if (response.body() != null && response.body().data != null) {
                    labelList.clear();

                    LabelEntity.ListBean defaultLabel = new LabelEntity.ListBean();
                    defaultLabel.setDish_id(0);
                    defaultLabel.setDish_name("全部");
                    labelList.add(defaultLabel);

                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        labelList.addAll(response.body().data.getList());
                    }
                    tagAdapter.notifyDataChanged();

                    // Uses selectedDishId as it stands, since it is not reset here.
                    loadDishes(1);
                } else showState(STATE_ERROR);
            }

            @Override
            public void onError(Response<ResponseBean<LabelEntity>> response) {
                super.onError(response);
                showState(STATE_ERROR);
                // The server message is shown only when an error body was parsed.
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    //加载分类下的菜品
    private void loadDishes(final int page) {
        // Page one shows the loading state, which also empties the current dishes.
        if (page == 1) {
            showState(STATE_LOADING);
        }
        // Page one takes a new sequence value and later pages reuse the current one, so switching
        // tag or reloading while a next page is pending makes that response stale.
        final int seq = page == 1 ? ++dishRequestSeq : dishRequestSeq;

        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("page_size", ApiService.DEFAULT_PAGE_SIZE);
        params.put("dish_id", selectedDishId);
        HttpRequests.postWithContext(context, "http://www.shop-api.example/api/menu/getList", context.hashCode(), params, new JsonCallback<ResponseBean<SellerIndexCookbookEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerIndexCookbookEntity>> response) {
                // Cleared before the stale check, so a dropped response still re-enables
                // load-more.
                loadingMore = false;
                if (seq != dishRequestSeq) {
                    return;
                }
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        // Page one replaces the list and resets pageIndex. Later pages append and
                        // advance it only when they bring items, so an empty or failed later page
                        // leaves pageIndex unchanged.
                        if (page == 1) {
                            showState(STATE_CONTENT);

                            pageIndex = 1;
                            dishList.clear();
                        } else {
                            pageIndex++;
                        }
                        dishList.addAll(response.body().data.getList());
                        loadMoreWrapper.notifyDataSetChanged();
                        // A full page suggests more may follow and a short page ends paging, e.g.
                        // with a page size of 10, a page of 7 shows the no-more footer.
                        if (response.body().data.getList().size() == ApiService.DEFAULT_PAGE_SIZE) {
                            moreLayout.setVisibility(View.VISIBLE);
                            noMoreLayout.setVisibility(View.GONE);
                        } else {
                            moreLayout.setVisibility(View.GONE);
                            noMoreLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty page one shows the empty state for the selected tag; an empty
                        // later page just ends paging.
                        if (page == 1) {
                            showState(STATE_EMPTY);
                        } else {
                            moreLayout.setVisibility(View.GONE);
                            noMoreLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (page == 1) {
                        showState(STATE_ERROR);
                    } else {
                        moreLayout.setVisibility(View.GONE);
                        noMoreLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<SellerIndexCookbookEntity>> response) {
                super.onError(response);
                loadingMore = false;
                if (seq != dishRequestSeq) {
                    return;
                }
                // A failed later page leaves the footer as it was, so the next load-more trigger
                // retries the same page.
                if (page == 1) {
                    showState(STATE_ERROR);
                }
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void loadNextPage() {
        // Relies on pageIndex advancing only after a successful, non-empty append.
        loadDishes(pageIndex + 1);
    }

    /**
     * Delivered on the main thread because it touches views. Events with code 5, 114 or 101
     * restart loading from the tags, and the rest are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent event) {
        int messageId = event.getCode();
        if (messageId == 5
                || messageId == 114
                || messageId == 101) {
            loadLabels();
        }
    }
}
