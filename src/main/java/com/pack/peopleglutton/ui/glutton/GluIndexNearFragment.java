/*
 * Shows a two-column staggered grid of nearby users' works, fetched page by page with sex, label
 * and search-key filters. onCreateView inflates the layout once and reuses it, building the views
 * and adapter before the first lazy load. loadData switches a PageLayout among loading, content,
 * empty and error states, fills the shared items list, and enables load-more only after a full
 * page. Swipe-to-refresh, the retry button and load-more all lead into loadData. EventBus messages
 * either change the filters, location or search text and re-fetch, or patch like and comment
 * counts in place.
 */
package com.pack.peopleglutton.ui.glutton;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.WkSwipeRefreshLayout;
import com.caltezo.widget.glideimageview.util.ScreenUtil;
import com.caltezo.widget.pagelayout.PageLayout;
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener;
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseFragment2;
import com.pack.peopleglutton.entity.GluIndexNearEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.immessage.ChatManager;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluUserCenterActivity;
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailActivity;
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailCommentActivity;
import com.pack.peopleglutton.widget.DividerDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GluIndexNearFragment extends BaseFragment2{

    @BindView(R.id.swipe_refresh_layout)
    WkSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerViewWithFooter recyclerView;


    /**
     * The adapter is built over this same list, so loadData and the event handlers change it
     * directly and then call notifyDataSetChanged to show the change.
     */
    private List<GluIndexNearEntity.ListBean> items=new ArrayList<>();
    private CommonAdapter<GluIndexNearEntity.ListBean> adapter;
    private View rootView;
    /**
     * Last page that was appended successfully; it grows only when a non-empty page arrives, so a
     * failed load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Sent as the key parameter; event 104 sets it and reload empties it.
     */
    private String searchKey = "";
    private String province;
    private String city;
    private String district;
    private String address;
    private double longitude;
    private double latitude;
    PageLayout pageLayout;
    /**
     * Set by event 106 and sent as the sex parameter with every page request.
     */
    public int sexFilter;//性别
    public String labelFilter = "";//标签


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and cached afterwards, so a later
        // onCreateView keeps the list and adapter state. isDataLoaded is set before lazyLoad
        // because lazyLoad refuses to run without it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_glu_index_near, null);
            bindViews(rootView);
            initViews();
            isDataLoaded = true;
            lazyLoad();
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned for re-attachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    public void initViews() {
        // Registered once per cached view and paired with the unregister in onDestroy.
        EventBus.register(this);
        // PageLayout wraps the recycler view; its retry button reloads page 1 with the full
        // loading screen.
        pageLayout = new PageLayout.Builder(context)
                .initPage(recyclerView)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadData(1,false);
                    }
                }).create();
        pageLayout.showLoading();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes loadmore=true only to skip the page-1 loading overlay, because the swipe
                // spinner already shows progress.
                loadData(1,true);

            }
        });

        // Two vertical columns; each cell's height comes from its image's aspect ratio.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.shape_recylerview_0dp_width_6dp_height_divider));
        adapter = new CommonAdapter<GluIndexNearEntity.ListBean>(context, R.layout.layout_glu_index_near_recyclerview_item, items) {

            @Override
            protected void convert(ViewHolder holder, GluIndexNearEntity.ListBean item, int position) {
                bindItem(holder, item, position);

            }

            protected void bindItem(ViewHolder holder, GluIndexNearEntity.ListBean bean, final int position) {
                //详情
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GluProductDetailActivity.start(mContext, bean.getWorks_id());
                    }
                });
                // Positions 0 and 1 form the first row of the two-column grid, so only they show
                // the top spacer.
                if (position == 0||position==1) {
                    holder.getView(R.id.view_top).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.view_top).setVisibility(View.GONE);
                }
                // Holders are recycled, so the play icon is made visible again on every bind; the
                // branches below hide it for images and for items without a file.
                holder.setVisible(R.id.iv_play, true);

                if(bean.getFile() != null && bean.getFile().size() > 0 && bean.getFile().get(0) != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getView(R.id.iv_image).getLayoutParams();
                    // Column width is the screen width minus 24dp, halved. For example, a 1080px
                    // screen at density 3 loses 72px, giving (1080-72)/2 = 504px.
                    int width = (ScreenUtil.getScreenWidth(mContext) - DimenUtil.dp2px(mContext, 24)) / 2;
                    int height = bean.getFile().get(0).getHeight();
                    //根据宽高比动态加载图片高度
                    layoutParams.height = bean.getFile().get(0).getWidth() != 0 ? width * bean.getFile().get(0).getHeight() / bean.getFile().get(0).getWidth() : height;
                    //2为视频，否则为图片
                    if (bean.getFile().get(0).getExt() == 2) {
                        //如果是vip，加载gif图，不是加载封面
                        if (bean.getIs_vip() == 1) {
                            //gif
                            ImageLoader2.loadUrl(mContext, ShopConfig.toFullUrl(bean.getFile().get(0).getGif()), holder.getView(R.id.iv_image));

                        } else {
                            ImageLoader2.loadUrl(mContext, ShopConfig.toFullUrl(bean.getFile().get(0).getCover()), holder.getView(R.id.iv_image));
                        }

                    } else {
                        holder.setVisible(R.id.iv_play, false);
                        ImageLoader2.loadUrl(mContext, ShopConfig.toFullUrl(bean.getFile().get(0).getSave_name()), holder.getView(R.id.iv_image));

                    }
                }else {
                    holder.setVisible(R.id.iv_play,false);
                }

                // The VIP badge appears only when is_vip is 1.
                if (bean.getIs_vip() == 1) {
                    holder.setVisible(R.id.iv_sign, true);
                    holder.setImageResource(R.id.iv_sign, R.mipmap.vip_icon);

                } else {
                    holder.setVisible(R.id.iv_sign, false);
                }
                holder.setText(R.id.tv_far, bean.getDistance());
                holder.setText(R.id.tv_content, bean.getDesc());
                holder.setOnClickListener(R.id.ll_userinfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GluUserCenterActivity.Launcher.INSTANCE.startNewActivity(mContext,bean.getUid());


                    }
                });
                ImageLoader2.loadAvatarUrl(mContext, ShopConfig.toFullUrl(bean.getAvatar()), holder.getView(R.id.iv_photo));
                // The endorsement block stays hidden while the count is zero.
                if (bean.getEndorsement_count()>0){
                    holder.setVisible(R.id.ll_represent,true);
                    // The count is joined with an empty string so that setText receives text.
                    holder.setText(R.id.tv_represent,bean.getEndorsement_count()+"");
                }else {
                    holder.setVisible(R.id.ll_represent,false);
                }
                holder.setText(R.id.tv_name, bean.getUsername());
                // 1 selects the boy icon, 2 the girl icon, and any other value hides the sex icon.
                if (bean.getSex() == 1) {
                    holder.setVisible(R.id.iv_sex, true);
                    holder.setImageResource(R.id.iv_sex, R.mipmap.boy_icon);
                } else if (bean.getSex() == 2) {
                    holder.setVisible(R.id.iv_sex, true);
                    holder.setImageResource(R.id.iv_sex, R.mipmap.girl_icon);

                } else {
                    holder.setVisible(R.id.iv_sex, false);
                }
                holder.setText(R.id.tv_age, bean.getAge() + "");

                //点赞
                holder.setOnClickListener(R.id.ll_attent, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleLike(bean);

                    }
                });

                // is_focus drives the filled or empty like icon; toggleLike and event 113 change
                // it.
                if (bean.getIs_focus() == 1) {
                    holder.setImageResource(R.id.iv_attent, R.mipmap.attented_icon);
                } else {
                    holder.setImageResource(R.id.iv_attent, R.mipmap.attent_icon);
                }
                holder.setText(R.id.tv_attent, bean.getLike_num() + "");
                //评论
                holder.setOnClickListener(R.id.ll_appraise, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GluProductDetailCommentActivity.start(getActivity(), bean.getWorks_id());

                    }
                });
                holder.setText(R.id.tv_appraise, bean.getComment_num() + "");

                // The private-chat button is hidden on the current user's own works.
                if (bean.getUid() == UserSession.getUserId()) {
                    holder.setVisible(R.id.tv_connect, false);
                } else {
                    holder.setVisible(R.id.tv_connect, true);
                }
                //私聊
                holder.getView(R.id.tv_connect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatManager.getInstance().startPrivateChat(mContext, bean.getUid()+"", bean.getUsername());

                    }
                });

            }
        };
        // Reaching the footer asks for the page after the last one appended.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to a destroyed fragment.
        EventBus.unregister(this);
    }

    @Override
    protected void lazyLoad() {
        // Fetches only once the views exist, the fragment is visible and no first load has
        // happened yet. isInited is set before the request, so later calls do nothing.
        if (!isDataLoaded || !isVisibleToUser || isInited) {
            return;
        }
        isInited = true;
        loadData(1,false);
    }

    /**
     * Clears the search text and reloads page 1; it is ignored until the views have been built.
     */
    public void reload() {
        if (!isDataLoaded) {
            return;
        }
        searchKey = "";

        loadData(1,false);
    }

    /**
     * Sends unlike when the work is already liked and like otherwise. The local state flips only
     * after a successful response with a body: for example, is_focus 1 with like_num 5 becomes
     * is_focus 0 with like_num 4.
     */
    private void toggleLike(final GluIndexNearEntity.ListBean bean) {
        showLoading();
        HttpParams httpParams = new HttpParams();
        httpParams.put("works_id", bean.getWorks_id());
        String url;
        if (bean.getIs_focus()==1){
            url= "http://www.server.example/api/works/unlike";
        }else {
            url="http://www.server.example/api/works/like";
        }
        HttpRequests.postWithContext(context, url,context.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                // A success with no body is treated as a failed operation and changes nothing.
                if (response.body() != null) {
                    showToast(response.body().msg);
                    //更新数据
                    if (bean.getIs_focus()==1){
                        bean.setIs_focus(0);
                        bean.setLike_num(bean.getLike_num()-1);
                    }else {
                        bean.setIs_focus(1);
                        bean.setLike_num(bean.getLike_num()+1);
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                // Hides the loading dialog and shows the server's message when the error response
                // carries one.
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }



    /**
     * pageIndex 1 replaces the list and any higher index appends to it. loadmore only suppresses
     * the page-1 loading overlay.
     */
    private void loadData(final int pageIndex, boolean loadmore) {
        if (pageIndex == 1) {
            if (!loadmore) {
                pageLayout.showLoading();

            }
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", pageIndex);
        // Must match the full-page check below, which decides whether more pages may exist.
        httpParams.put("page_size", ApiService.DEFAULT_PAGE_SIZE);
        httpParams.put("sex", sexFilter);
        httpParams.put("label", labelFilter);
        httpParams.put("key", searchKey);
        HttpRequests.postWithContext(context, "http://www.server.example/api/works/nearUserWorks", context.hashCode(), httpParams,
                new JsonCallback<ResponseBean<GluIndexNearEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<GluIndexNearEntity>> response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A non-empty page: page 1 shows content, resets page and clears the old
                        // items before adding; a later page increments page.
                        if (response.body() != null && response.body().data != null) {
                            if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                                if (pageIndex == 1) {
                                    pageLayout.showContent();
                                    page = 1;
                                    items.clear();
                                } else {
                                    page++;
                                }

                                items.addAll(response.body().data.getList());
                                adapter.notifyDataSetChanged();
                                // Only a page of exactly DEFAULT_PAGE_SIZE items keeps load-more
                                // on. With a size of 20, for example, 20 items leave it enabled
                                // and 7 turn it off.
                                recyclerView.setLoadMoreEnable(response.body().data.getList().size() == ApiService.DEFAULT_PAGE_SIZE);
                            } else {
                                // An empty list on page 1 shows the empty state; on a later page
                                // it only stops further loading.
                                if (pageIndex == 1) {
                                    pageLayout.showEmpty();

                                } else {
                                    recyclerView.setLoadMoreEnable(false);
                                }
                            }
                        } else {
                            // A missing body or data shows the error screen with retry on page 1;
                            // on later pages it disables load-more instead.
                            if (pageIndex == 1) {
                                pageLayout.showError();

                            } else {
                                recyclerView.setLoadMoreEnable(false);
                            }


                        }

                    }

                    @Override
                    public void onError(Response<ResponseBean<GluIndexNearEntity>> response) {
                        // Always stops the swipe spinner. Only page 1 switches to the error
                        // screen, so a failed load-more leaves the list and its load-more state
                        // unchanged.
                        super.onError(response);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (pageIndex == 1) {
                            pageLayout.showError();
                        }
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    private void loadNextPage() {
        // page holds the last page appended, so the next request is page + 1.
        loadData(page + 1,false);
    }

    /**
     * Delivered on the main thread, so the handlers can touch the views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent event) {
        switch (event.getCode()) {
            // A label filter change: it stores the new sex and label and reloads page 1. It also
            // sets isInited so a later lazyLoad does not fetch again.
            case 106://标签过滤
                if (event.getData() != null && event.getData() instanceof EventBusEntity) {
                    EventBusEntity entity = (EventBusEntity) event.getData();
                    sexFilter = entity.sex;
                    labelFilter = entity.label;
                    if (isDataLoaded) {
                        isInited = true;
                        loadData(1,false);

                    }

                }

                break;
            // A location change is stored and page 1 reloaded. Unlike 106 and 104 it leaves
            // isInited unchanged, so a first lazyLoad still fetches afterwards.
            case 103:
                if (event.getData() != null && event.getData() instanceof EventBusEntity) {
                    EventBusEntity entity = (EventBusEntity) event.getData();
                    province = entity.province;
                    city = entity.city;
                    district = entity.district;
                    address = entity.address;
                    longitude = entity.longitude;
                    latitude = entity.latitude;
                    if (isDataLoaded) {
                        loadData(1,false);
                    }

                }
                break;
            // New search text reloads page 1 and marks the first load as done.
            case 104:
                if (event.getData() != null && event.getData() instanceof EventBusEntity) {
                    searchKey = ((EventBusEntity) event.getData()).searchContent;
                    if (isDataLoaded) {
                        isInited = true;
                        loadData(1,false);
                    }

                }
                break;
            // A comment was added to a work: only the first item with the matching works_id has
            // its comment count raised by one.
            case 111:
                if (isDataLoaded&&event.getData()!=null&&event.getData() instanceof EventBusEntity){
                    EventBusEntity entity= (EventBusEntity) event.getData();
                    if (items!=null&&items.size()>0){
                        for (GluIndexNearEntity.ListBean myWorkEntity:items){
                            if (myWorkEntity.getWorks_id()==entity.work_id){
                                myWorkEntity.setComment_num(myWorkEntity.getComment_num()+1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // A like changed elsewhere: the matching item takes the event's is_like and like_num
            // values directly instead of adjusting its own.
            case 113:
                if (isDataLoaded&&event.getData()!=null&&event.getData() instanceof EventBusEntity){
                    EventBusEntity entity= (EventBusEntity) event.getData();
                    if (items!=null&&items.size()>0){
                        for (GluIndexNearEntity.ListBean myWorkEntity:items){
                            if (myWorkEntity.getWorks_id()==entity.work_id){
                                myWorkEntity.setIs_focus(entity.is_like);
                                myWorkEntity.setLike_num(entity.like_num);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

        }
    }
}
