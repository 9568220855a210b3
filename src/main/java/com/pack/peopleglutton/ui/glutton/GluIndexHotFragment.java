/*
 * Shows a paged two-column feed of hot works loaded from the server, and keeps each card's follow,
 * like and comment state in step with other screens. onCreateView builds the view once, and
 * initView wires the adapter, pull-to-refresh, retry and load-more; all of these funnel into
 * loadPage, which fills the shared items list that the adapter renders. Card taps call
 * toggleShopFollow or toggleWorksLike, which flip state in items after the server answers. A tap
 * can also start the check-in chain canComment, checkLocationPermission, startLocation,
 * checkInShop, which passes shopId, shopName and the location fix along through fields. EventBus
 * messages change the search keyword, reload the feed, or patch counts in items; the bus is
 * registered in initView and unregistered in onDestroy.
 */
package com.pack.peopleglutton.ui.glutton;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.BaseFragment2;
import com.pack.peopleglutton.entity.GluIndexHotEntity;
import com.pack.peopleglutton.entity.InShopEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluUserCenterActivity;
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailActivity;
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailCommentActivity;
import com.pack.peopleglutton.ui.glutton.product.GluSellerProductDetailActivity;
import com.pack.peopleglutton.ui.glutton.release.GluWantCommentActivity;
import com.pack.peopleglutton.widget.DividerDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页：热门界面
 */
public class GluIndexHotFragment extends BaseFragment2 implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    /**
     * Kept across view recreation, so the adapter, the loaded list and the views built in initView
     * survive when the fragment's view is destroyed and requested again.
     */
    private View rootView;

    @BindView(R.id.swipe_refresh_layout)
    WkSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerViewWithFooter recyclerView;
    /**
     * Switches the recycler view between loading, empty, error and content states. It is created
     * in initView, so loadPage must not run before that.
     */
    PageLayout pageLayout;
    private CommonAdapter<GluIndexHotEntity.ListBean> adapter;
    /**
     * The adapter renders this same list, so every change to it is followed by
     * notifyDataSetChanged. Page 1 results replace its contents and later pages append to it.
     */
    private List<GluIndexHotEntity.ListBean> items = new ArrayList<>();
    /**
     * Last page number that was loaded with items. It advances only when a later page returns
     * items, so a failed load-more asks for the same page number next time.
     */
    private int page = 1;

    /**
     * Sent as the key parameter on every feed request. Event 104 sets it and refreshList resets it
     * to empty.
     */
    private String searchKeyword = "";

    private String province, city, district, address;
    private double longitude, latitude;

    /**
     * Shop picked by the last check-in tap; checkInShop reads it after the async steps finish.
     */
    private int shopId;
    private String shopName;

    //定位
    private AMapLocationClient locationClient = null;
    //声明定位参数
    private AMapLocationClientOption locationOption = null;
    /**
     * Last successful location fix, sent with the check-in request. It is written only when the
     * fix reports error code 0.
     */
    private double locationLongitude;
    private double locationLatitude;

    public GluIndexHotFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once. isDataLoaded becomes true only after initView,
        // so the event handler and refreshList can use it to know that pageLayout and the adapter
        // exist.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_glu_index_hot, null);
            bindViews(rootView);
            initView();
            isDataLoaded = true;
            lazyLoad();
        }

        // A cached view may still be attached to the container from an earlier onCreateView.
        // Android throws when a view that already has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Registers for bus events and sets up the page states, refresh, grid, adapter and load-more.
     * It is called once, from the first onCreateView.
     */
    public void initView() {
        EventBus.register(this);
        // Retry and the first display both show the full-page loader. Pull-to-refresh passes true,
        // so the swipe spinner is its only indicator.
        pageLayout = new PageLayout.Builder(context).setTargetView(recyclerView).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadPage(1, false);
            }
        }).build();
        pageLayout.showLoading();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1, true);
            }
        });
        // Two vertical columns with staggered heights, which is why convert computes each image's
        // height per item.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.shape_recylerview_0dp_width_6dp_height_divider));
        // convert runs again for every recycled card, so the top spacer, follow icon and texts are
        // set on every bind.
        adapter = new CommonAdapter<GluIndexHotEntity.ListBean>(context, R.layout.layout_glu_index_hot_recyclerview_item, items) {
            @Override
            protected void convert(ViewHolder holder, final GluIndexHotEntity.ListBean item, int position) {
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Role 2 cards carry a shop id and open the shop-side detail screen with
                        // it. Any other role opens the works detail with the works id alone.
                        if (item.getRole() == 2) {
                            GluSellerProductDetailActivity.start(mContext, item.getWorks_id(), item.getShop_id());
                        } else {
                            GluProductDetailActivity.start(mContext, item.getWorks_id());
                        }
                    }
                });
                // Positions 0 and 1 are the two cards of the first row in the two-column grid, so
                // only they get the top spacer.
                if (position == 0 || position == 1) {
                    holder.getView(R.id.view_top).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.view_top).setVisibility(View.GONE);
                }

                // The play icon is shown by default and hidden below only when the first file's
                // ext is not 2, so ext-2 files keep it.
                holder.setVisible(R.id.iv_play, true);
                if (item.getFile() != null && item.getFile().size() > 0 && item.getFile().get(0) != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getView(R.id.iv_image).getLayoutParams();
                    // Column width is half the screen minus 24 dp, and the height keeps the file's
                    // aspect ratio using integer math. Example: a 1080 px screen with 24 dp = 72
                    // px gives (1080-72)/2 = 504, and an 800x1200 file gives 504*1200/800 = 756. A
                    // width of 0 keeps the raw height, which avoids dividing by zero.
                    int defaultWidth = (ScreenUtil.getScreenWidth(mContext) - DimenUtil.dpToPx(mContext, 24)) / 2;
                    int defaultHeight = item.getFile().get(0).getHeight();
                    if (item.getFile().get(0).getWidth() != 0)
                        defaultHeight = defaultWidth * item.getFile().get(0).getHeight() / item.getFile().get(0).getWidth();
                    params.height = defaultHeight;
                    // For ext 2, cards with is_vip 1 load the gif URL and the rest load the cover.
                    // Other files load save_name, and every path goes through
                    // ShopConfig.toFullUrl.
                    if (item.getFile().get(0).getExt() == 2) {
                        if (item.getIs_vip() == 1) {
                            ImageLoader2.loadCircleUrl(mContext, ShopConfig.toFullUrl(item.getFile().get(0).getGif()), ((ImageView) holder.getView(R.id.iv_image)));
                        } else {
                            ImageLoader2.loadCircleUrl(mContext, ShopConfig.toFullUrl(item.getFile().get(0).getCover()), ((ImageView) holder.getView(R.id.iv_image)));
                        }
                    } else {
                        holder.setVisible(R.id.iv_play, false);
                        ImageLoader2.loadCircleUrl(mContext, ShopConfig.toFullUrl(item.getFile().get(0).getSave_name()), ((ImageView) holder.getView(R.id.iv_image)));
                    }
                }
                // Role 2 always shows the sign icon, using the vip variant when is_vip is 1. Role
                // 1 shows it only for vip.
                if (item.getRole() == 2) {
                    holder.setVisible(R.id.iv_sign, true);
                    if (item.getIs_vip() == 1) {
                        holder.setImageResource(R.id.iv_sign, R.mipmap.seller_vip_icon);
                    } else {
                        holder.setImageResource(R.id.iv_sign, R.mipmap.seller_icon);
                    }
                } else if (item.getRole() == 1) {
                    if (item.getIs_vip() == 1) {
                        holder.setVisible(R.id.iv_sign, true);
                        holder.setImageResource(R.id.iv_sign, R.mipmap.vip_icon);
                    } else {
                        holder.setVisible(R.id.iv_sign, false);
                    }
                }
                // Distance and description are shown exactly as the server sends them.
                holder.setText(R.id.tv_far, item.getDistance());
                holder.setText(R.id.tv_content, item.getDesc());
                // Avatar or name taps open the shop page for role 2 cards and the user centre page
                // for the others.
                holder.setOnClickListener(R.id.ll_userinfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getRole() == 2) {
                            GluShopMainActivity.launch(mContext, item.getShop_id());
                        } else {
                            GluUserCenterActivity.Launcher.INSTANCE.startNewActivity(mContext, item.getUid());
                        }
                    }
                });
                ImageLoader2.loadAvatarUrl(mContext, ShopConfig.toFullUrl(item.getAvatar()), ((ImageView) holder.getView(R.id.iv_photo)));
                holder.setText(R.id.tv_name, item.getName());

                // For role 2 the follow area follows a shop, and for others it likes a work. Both
                // toggles pick their direction from the current is_focus.
                holder.setOnClickListener(R.id.ll_attent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getRole() == 2) {
                            toggleShopFollow(item);
                        } else {
                            toggleWorksLike(item);
                        }
                    }
                });
                // is_focus drives two icon sets: star icons for shop follows on role 2 cards, and
                // the attent icons for likes on other cards.
                if (item.getRole() == 2) {
                    if (item.getIs_focus() == 1) {
                        holder.setImageResource(R.id.iv_attent, R.mipmap.star_38x37_icon_pre);
                    } else {
                        holder.setImageResource(R.id.iv_attent, R.mipmap.star_38x37_icon_nor);
                    }
                } else {
                    if (item.getIs_focus() == 1) {
                        holder.setImageResource(R.id.iv_attent, R.mipmap.attented_icon);
                    } else {
                        holder.setImageResource(R.id.iv_attent, R.mipmap.attent_icon);
                    }
                }
                // For non-role-2 cards fans_num holds the like count, as written by
                // toggleWorksLike and by event 113.
                holder.setText(R.id.tv_attent, "" + item.getFans_num());
                holder.setOnClickListener(R.id.ll_appraise, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For shop cards, the check-in comment runs as an async chain: canComment,
                        // then the permission check, then location, then checkInShop. The chain
                        // reads shopId and shopName from fields, so a tap on another card before
                        // it ends changes which shop is checked. The loading dialog shown here is
                        // dismissed when the chain ends or stops at any step.
                        if (item.getRole() == 2) {
                            shopId = item.getShop_id();
                            shopName = item.getShop_name();
                            showLoading();
                            // Any success continues the chain, whatever Integer is returned. Only
                            // a failure stops here, and its dismissLoading matches the showLoading
                            // above.
                            ApiService.canComment(mContext.hashCode(), new ResultCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer data) {
                                    checkLocationPermission();
                                }

                                @Override
                                public void onFailure(String msg) {
                                    dismissLoading();
                                    showToast(msg);
                                }
                            });
                        } else {
                            // Other cards skip the check-in chain and open the works comment
                            // screen directly.
                            GluProductDetailCommentActivity.start(getActivity(), item.getWorks_id());
                        }
                    }
                });
                holder.setText(R.id.tv_appraise, "" + item.getComment_num());
            }
        };
        // Asks for page + 1. loadPage turns the footer on or off from the size of each returned
        // page.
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
        // Undoes the bus registration made in initView, and destroys the location client so its
        // listener can no longer call into this fragment.
        super.onDestroy();
        EventBus.unregister(this);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    protected void lazyLoad() {
        // Marks the fragment initialised the first time the view exists and the fragment is
        // visible. Later calls stop at the guard.
        if (!isDataLoaded || !isVisibleToUser || isInited) {
            return;
        } else {
            isInited = true;
        }
    }

    public void refreshList() {
        // Entry point for outside callers. It is ignored until the view is built; after that it
        // clears the search keyword and reloads page 1 with the full-page loader.
        if (!isDataLoaded) {
            return;
        }
        searchKeyword = "";
        loadPage(1, false);
    }

    //关注
    private void toggleShopFollow(GluIndexHotEntity.ListBean item) {
        // Follows or unfollows the card's shop. is_focus 1 selects the uncollect endpoint, and any
        // other value selects collect.
        showLoading();
        HttpParams params = new HttpParams();
        params.put("shop_id", item.getShop_id());
        String url = "http://www.server.example/api/shop/collect";
        if (item.getIs_focus() == 1) {
            url = "http://www.server.example/api/shop/uncollect";
        }
        HttpRequests.postWithContext(context, url, context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                // Local state flips whenever a body arrives, whatever its msg says. Example:
                // is_focus 0 with fans_num 5 becomes 1 and 6.
                if (response.body() != null) {
                    showToast(response.body().msg);
                    if (item.getIs_focus() == 1) {
                        item.setIs_focus(0);
                        item.setFans_num(item.getFans_num() - 1);
                    } else {
                        item.setIs_focus(1);
                        item.setFans_num(item.getFans_num() + 1);
                    }
                    // A shop can appear on several cards, so every card with the same shop id gets
                    // the new state. The tapped item is also in items and is rewritten with its
                    // own values.
                    if (items != null && items.size() > 0) {
                        for (GluIndexHotEntity.ListBean entity : items) {
                            if (entity.getShop_id() == item.getShop_id()) {
                                entity.setIs_focus(item.getIs_focus());
                                entity.setFans_num(item.getFans_num());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("操作失败");
                }
            }

            // On a request error the dialog is closed and no local state changes.
            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    //点赞
    private void toggleWorksLike(GluIndexHotEntity.ListBean item) {
        // Same flow as toggleShopFollow, but keyed by works id and using the like and unlike
        // endpoints. Here is_focus and fans_num hold the like state and like count.
        showLoading();
        HttpParams params = new HttpParams();
        params.put("works_id", item.getWorks_id());
        String url = "http://www.server.example/api/works/like";
        if (item.getIs_focus() == 1) {
            url = "http://www.server.example/api/works/unlike";
        }
        HttpRequests.postWithContext(context, url, context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                if (response.body() != null) {
                    showToast(response.body().msg);
                    if (item.getIs_focus() == 1) {
                        item.setIs_focus(0);
                        item.setFans_num(item.getFans_num() - 1);
                    } else {
                        item.setIs_focus(1);
                        item.setFans_num(item.getFans_num() + 1);
                    }
                    // Only the tapped item changes; no other cards are scanned.
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void loadPage(final int pageNumber, boolean isPull) {
        // Page 1 without a pull shows the full-page loader. Pulls and later pages leave the
        // current content visible.
        if (pageNumber == 1 && !isPull) {
            pageLayout.showLoading();
        }
        HttpParams params = new HttpParams();
        params.put("page", pageNumber);
        // Sending page_size lets the length of the returned page be compared with
        // DEFAULT_PAGE_SIZE below to decide whether more pages exist.
        params.put("page_size", ApiService.DEFAULT_PAGE_SIZE);
        params.put("key", searchKeyword);

        HttpRequests.postWithContext(context, "http://www.server.example/api/works/hot", context.hashCode(), params, new JsonCallback<ResponseBean<GluIndexHotEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluIndexHotEntity>> response) {
                // The swipe spinner is stopped on every answer, success or error, because any load
                // may have come from a pull.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.body() != null && response.body().data != null) {
                    // An empty list and a missing body are handled apart. On page 1 the first
                    // shows the empty state and the second the error state; on later pages both
                    // just turn load-more off.
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        // Page 1 replaces the list and resets the counter. Later pages append and
                        // advance it by one: a request for page 3 that returns items moves page
                        // from 2 to 3.
                        if (pageNumber == 1) {
                            pageLayout.showContent();
                            page = 1;
                            items.clear();
                        } else {
                            page = page + 1;
                        }
                        items.addAll(response.body().data.getList());
                        adapter.notifyDataSetChanged();
                        // A full page means more may follow, and a short page ends paging. For
                        // example, with a page size of 20, a page of 13 items disables load-more.
                        recyclerView.setLoadMoreEnable(response.body().data.getList().size() == ApiService.DEFAULT_PAGE_SIZE);
                    } else {
                        if (pageNumber == 1) {
                            pageLayout.showEmpty();
                        } else {
                            recyclerView.setLoadMoreEnable(false);
                        }
                    }
                } else {
                    if (pageNumber == 1) {
                        pageLayout.showError();
                    } else {
                        recyclerView.setLoadMoreEnable(false);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<GluIndexHotEntity>> response) {
                super.onError(response);
                mSwipeRefreshLayout.setRefreshing(false);
                // Only page 1 switches to the error view. A failed later page leaves the list and
                // the page counter unchanged, so the next load-more asks for the same page.
                if (pageNumber == 1) {
                    pageLayout.showError();
                }
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void loadNextPage() {
        // The next page is derived from the last loaded one; no separate pending counter is kept.
        loadPage(page + 1, false);
    }

    /**
     * 检测是否在店铺(店铺打卡)
     */
    private void checkInShop() {
        // Last step of the check-in chain. It sends the shop chosen at tap time with the fix from
        // startLocation, and closes the loading dialog whatever the answer.
        HttpParams params = new HttpParams();
        params.put("shop_id", shopId);
        params.put("longitude", locationLongitude);
        params.put("latitude", locationLatitude);
        HttpRequests.postWithContext(context, "http://www.server.example/api/shop/inShop", context.hashCode(), params, new JsonCallback<ResponseBean<InShopEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<InShopEntity>> response) {
                dismissLoading();
                if (response.body() != null && response.body().data != null) {
                    // Only in_shop 1 opens the comment screen for that shop. Any other value shows
                    // the not-in-shop toast.
                    if (response.body().data.getIn_shop() == 1) {//在店铺里面
                        GluWantCommentActivity.start(context, shopId, shopName);
                    } else {
                        showToast("您当前不在店铺，到店后才可进行打卡点评哦");
                    }
                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onError(Response<ResponseBean<InShopEntity>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }


    /**
     * 定位
     */
    public void startLocation() {
        // Any earlier client is destroyed before a new one is made, so repeated taps never leave
        // two clients reporting to this fragment.
        try {
            //初始化定位
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(context);
            //设置定位回调监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    try {
                        if (aMapLocation != null) {
                            if (aMapLocation.getErrorCode() == 0) {
                                locationLongitude = aMapLocation.getLongitude();
                                locationLatitude = aMapLocation.getLatitude();
                            } else {
                                showToast("定位失败");
                            }
                        } else {
                            showToast("定位失败");
                        }
                        // The listener stops the client after the first callback, so the 2000 ms
                        // interval never repeats and each tap gets one fix. checkInShop runs only
                        // when the fix succeeded; otherwise the loading dialog is dismissed.
                        locationClient.stopLocation();
                        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                            checkInShop();
                        } else {
                            dismissLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            // 返回地址信息
            locationOption.setNeedAddress(true);
            // 超时时间10秒。
            locationOption.setHttpTimeOut(10 * 1000);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkLocationPermission() {
        // Five permissions are asked as one group under request code 1. Storage and phone-state
        // permissions are in the group with the two location ones, and all five must be held
        // before location starts.
        String[] permissionsL = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                .permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(context, permissionsL)) {
            // Location starts only while external storage is mounted. Otherwise a toast is
            // shown and the loading dialog from the tap is dismissed.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                startLocation();
            } else {
                showToast("没有外部存储");
                dismissLoading();
            }
        } else {
            // The answer arrives through onRequestPermissionsResult, which passes it to
            // EasyPermissions to call onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "请授予定位相关权限", 1, permissionsL);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The whole group is checked again here, so location starts only when all five are held,
        // not just the ones listed in perms.
        if (requestCode == 1 && EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
            startLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1) {
            showToast("没有定位相关权限");
            // After a denial no check-in is sent; the loading dialog from the tap is dismissed.
            dismissLoading();
        }
        // Once a permission is permanently denied, the system prompt can no longer be shown, so
        // the app settings dialog is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The framework result has to be forwarded to EasyPermissions, or neither permission
        // callback above would run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //EasyPermission框架回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Delivered on the main thread, so the adapter and views can be touched directly. Each case
     * reads an EventBusEntity and ignores events that carry any other payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent event) {
        switch (event.getCode()) {
            case 103://位置反馈code
                // Case 103 stores the address fields and coordinates, then reloads page 1 once the
                // view exists.
                if (event.getData() != null && event.getData() instanceof EventBusEntity) {
                    EventBusEntity addr = (EventBusEntity) event.getData();
                    province = addr.province;
                    city = addr.city;
                    district = addr.district;
                    address = addr.address;
                    longitude = addr.longitude;
                    latitude = addr.latitude;
                    if (isDataLoaded) loadPage(1, false);
                }
                break;
            case 104://搜索关键字反馈code
                // Case 104 replaces the search keyword, which loadPage sends as key, and restarts
                // from page 1.
                if (event.getData() != null && event.getData() instanceof EventBusEntity) {
                    EventBusEntity login = (EventBusEntity) event.getData();
                    searchKeyword = login.searchContent;
                    if (isDataLoaded) loadPage(1, false);
                }
                break;
            case 109://店铺评论数加一
                // Case 109 adds one to the comment count of the first card with the given shop id,
                // then stops scanning.
                if (isDataLoaded && event.getData() != null && event.getData() instanceof EventBusEntity) {
                    EventBusEntity login = (EventBusEntity) event.getData();
                    if (items != null && items.size() > 0) {
                        for (GluIndexHotEntity.ListBean entity : items) {
                            if (entity.getShop_id() == login.shop_id) {
                                entity.setComment_num(entity.getComment_num() + 1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 112://关注shop code
                // Case 112 copies the follow flag and follower count to every card of that shop,
                // the same as toggleShopFollow does locally.
                if (isDataLoaded && event.getData() != null && event.getData() instanceof EventBusEntity) {
                    EventBusEntity login = (EventBusEntity) event.getData();
                    if (items != null && items.size() > 0) {
                        for (GluIndexHotEntity.ListBean entity : items) {
                            if (entity.getShop_id() == login.shop_id) {
                                entity.setIs_focus(login.is_collect);
                                entity.setFans_num(login.collect_num);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 111://作品评论数加一
                // Case 111 adds one comment to the first card whose works id matches.
                if (isDataLoaded && event.getData() != null && event.getData() instanceof EventBusEntity) {
                    EventBusEntity login = (EventBusEntity) event.getData();
                    if (items != null && items.size() > 0) {
                        for (GluIndexHotEntity.ListBean entity : items) {
                            if (entity.getWorks_id() == login.work_id) {
                                entity.setComment_num(entity.getComment_num() + 1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 113://作品点赞 code
                // Case 113 sets the like flag and like count, kept in is_focus and fans_num, on
                // the first matching works card.
                if (isDataLoaded && event.getData() != null && event.getData() instanceof EventBusEntity) {
                    EventBusEntity login = (EventBusEntity) event.getData();
                    if (items != null && items.size() > 0) {
                        for (GluIndexHotEntity.ListBean entity : items) {
                            if (entity.getWorks_id() == login.work_id) {
                                entity.setIs_focus(login.is_like);
                                entity.setFans_num(login.like_num);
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
