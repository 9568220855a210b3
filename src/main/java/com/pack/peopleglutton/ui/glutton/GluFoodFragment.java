/*
 * Shows a two-column feed of nearby food shops under a header of today's featured shops, and lets
 * the user filter, search, change area, bookmark a shop and start an in-shop review. Loading runs
 * as a chain: platform settings first, then today's list, then page 1 of shops, with later pages
 * fetched when the load-more footer appears. The first two steps report through the page overlay,
 * and the shop list reports through loading, empty and error views inside the list header. The
 * location comes either from values already held by App or from a one-shot location reading taken
 * after permissions are granted. A new area reading is broadcast as event 103, which this fragment
 * also receives and uses to start loading. A shared isAppraising flag makes the same location path
 * serve the review check, sending the reading to the in-shop test instead of the area fields.
 */
package com.pack.peopleglutton.ui.glutton;

import android.Manifest;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.caltezo.cache.MediaScanner;
import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.utils.event.EventBusUtil;
import com.caltezo.utils.event.EventBusEvent;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.WkSwipeRefreshLayout;
import com.caltezo.widget.glideimageview.util.ScreenUtil;
import com.caltezo.widget.pagelayout.PageLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.base.BaseFragment;
import com.pack.peopleglutton.dialog.CommonTypeDialog;
import com.pack.peopleglutton.entity.CommonTypeEntity;
import com.pack.peopleglutton.entity.GluFoodEntity;
import com.pack.peopleglutton.entity.GluFoodTodayEntity;
import com.pack.peopleglutton.entity.InShopEntity;
import com.pack.peopleglutton.entity.PlatformInfoEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.glutton.glu.GluSearchActivity;
import com.pack.peopleglutton.ui.glutton.glu.GluSelectAreaActivity;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;
import com.pack.peopleglutton.ui.glutton.release.GluWantCommentActivity;
import com.pack.peopleglutton.widget.DividerDecoration;
import com.stx.xhb.xbanner.XBanner;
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

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the EasyPermissions callback target for request code 1, which checkLocationPermission
 * issues and both result callbacks test.
 */
public class GluFoodFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.ll_location)
    LinearLayout llLocation;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.ll_content_search)
    LinearLayout llContentSearch;
    @BindView(R.id.rl_titlebar)
    LinearLayout rlTitlebar;
    @BindView(R.id.rl_titlebar_layout)
    RelativeLayout rlTitlebarLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    WkSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * These state views live inside the list header, so showState can swap them while the header
     * and the today section stay on screen.
     */
    private View loadingView;
    private View emptyView;
    private View errorView;

    /**
     * Hidden by loadTodayAds when today's list comes back empty or null.
     */
    private LinearLayout todayLayout;
    private RecyclerView todayRecyclerView;
    private CommonAdapter<GluFoodTodayEntity.ListBean> todayAdapter;
    /**
     * Outermost adapter on the list, wrapping the header wrapper and the shop adapter; the code
     * notifies this one after each change to shops.
     */
    private LoadMoreWrapper loadMoreWrapper;
    private View footerView;
    private LinearLayout footerContent;
    /**
     * A visible moreLayout means another page may exist, and the load-more listener checks it, so
     * it starts hidden until a full first page arrives.
     */
    private LinearLayout moreLayout;
    private LinearLayout noMoreLayout;
    /**
     * Set before loadNextPage and cleared in both loadShops callbacks, so extra load-more triggers
     * while one page is in flight are ignored.
     */
    private boolean isLoadingMore;

    /**
     * Entries shown by the filter dialog; the id of the picked entry is sent as the sort value.
     */
    private List<CommonTypeEntity> filterTypes;
    private CommonTypeDialog filterDialog;

    /**
     * Backing list of the shop adapter, handed to it at construction, so it is cleared and
     * refilled in place and never reassigned.
     */
    private List<GluFoodEntity.ListBean> shops = new ArrayList<>();
    private List<GluFoodTodayEntity.ListBean> todayShops = new ArrayList<>();

    /**
     * Codes accepted by showState; any other value changes nothing there.
     */
    private final int stateLoading = 1, stateEmpty = 2, stateError = 3, stateContent = 4;
    /**
     * Last page that came back with items; loadNextPage asks for the one after it.
     */
    private int currentPage = 1;

    /**
     * Sort value sent with every list request; 0 is the id of the first filter entry, which starts
     * selected.
     */
    private int sortType = 0;

    /**
     * Becomes true only at the end of initView, after views and adapters exist; event handlers
     * check it before touching the list or reloading.
     */
    protected boolean isReady = false;

    /**
     * Recreated on each startLocation call and released in onDestroy.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Area location shown in the title bar and uploaded to the server; filled from App, from an
     * area location reading or from event 103.
     */
    private double longitude;
    private double latitude;
    private String province;
    private String city;
    private String district;
    private String address;

    /**
     * Shop picked by a review button, kept for checkInShop and the review screen it opens.
     */
    private int shopId;
    private String shopName;

    /**
     * Search term sent as key; empty means no term, and the clear button resets it to empty.
     */
    private String searchKeyword = "";

    /**
     * Coordinates of the review-time reading, kept apart from the area coordinates so checking in
     * does not change the chosen area.
     */
    private double appraiseLongitude;
    private double appraiseLatitude;

    /**
     * Seconds between VIP banner slides; replaced by the platform setting once loaded and
     * multiplied by 1000 for the banner, so 3 gives 3000.
     */
    private int vipCoverPlayTime = 3;
    /**
     * Routes the next location result: true sends it to the in-shop check, false to the area
     * fields. Set by the review button, cleared by checkInShop, by a failed reading and by denied
     * permissions.
     */
    private boolean isAppraising = false;

    /**
     * Overlay over the list for the platform and today steps; its retry reruns the whole chain
     * from loadPlatformInfo.
     */
    PageLayout pageLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_glu_food;
    }

    @Override
    protected void initView(View view) {
        // Registered before any location work, so the event 103 this fragment posts after its own
        // reading reaches it as well.
        EventBusUtil.register(this);
        //调整标题栏
        adjustTitleBar();

        pageLayout = new PageLayout.Builder(context).initPage(recyclerView).setOnRetryListener(
                new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadPlatformInfo(false);
                    }
                }
        ).create();

        // The overlay stays in loading state until the first chain step answers.
        pageLayout.showLoading();

        // Pull-to-refresh reruns the chain with isRefresh true, so the overlay stays hidden and
        // the swipe spinner shows progress instead; each step stops the spinner when it ends.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPlatformInfo(true);
            }
        });

        // Must run before any load, because showState and the load callbacks use the header views
        // and wrappers created here.
        initRecyclerView();

        isReady = true;

        // With a stored area the list loads at once; otherwise loading waits for a location
        // reading, whose event 103 starts loadPlatformInfo through onMessageEvent.
        if(!TextUtils.isEmpty(App.province)){
            //已有定位信息，直接使用
            province = App.province;
            city = App.city;
            district = App.district;
            address = App.address;
            longitude = App.longitude;
            latitude = App.latitude;
            // The label is the city followed directly by the district, with no separator.
            tvLocation.setText(App.city + App.district);
            loadPlatformInfo(false);
        } else {
            //没有定位信息，申请权限后定位
            checkLocationPermission();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery and releases the location client, so neither events nor location
        // updates reach the fragment after destruction.
        EventBusUtil.unregister(this);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Sizes the title bar as the dimension resource minus the real status bar height; for example
     * 120 px minus a 72 px status bar gives 48 px. The outer layout is resized only below KitKat,
     * and the filter entries are prepared here too.
     */
    private void adjustTitleBar() {
        int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        //本身就有高度的减去状态栏高度
        int statusBarH = statusBarHeight - ImmersionBar.getStatusBarHeight(getActivity());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) rlTitlebarLayout.getLayoutParams();
            linearLayoutParams.height = statusBarH;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTitlebar.getLayoutParams();
        params.height = statusBarH;

        initFilterTypes();
    }

    /**
     * Builds five entries with ids 0 to 4 in list order, so an entry's index and id coincide; only
     * the first starts selected.
     */
    private void initFilterTypes() {
        filterTypes = new ArrayList<>();
        CommonTypeEntity entity = new CommonTypeEntity();
        entity.setId(0);
        entity.setName("全部");
        entity.setIsSelect(1);
        filterTypes.add(entity);
        entity = new CommonTypeEntity();
        entity.setId(1);
        entity.setName("VIP店铺");
        filterTypes.add(entity);
        entity = new CommonTypeEntity();
        entity.setId(2);
        entity.setName("人气高");
        filterTypes.add(entity);
        entity = new CommonTypeEntity();
        entity.setId(3);
        entity.setName("距离近");
        filterTypes.add(entity);
        entity = new CommonTypeEntity();
        entity.setId(4);
        entity.setName("代言多");
        filterTypes.add(entity);
    }

    /**
     * Builds the shop grid: a two-column staggered layout, an item adapter over shops, a header
     * wrapper adding the today section and state views, and a load-more wrapper adding the footer;
     * the outermost wrapper becomes the list adapter.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.shape_recylerview_0dp_width_6dp_height_divider));
        CommonAdapter<GluFoodEntity.ListBean> commonAdapter = new CommonAdapter<GluFoodEntity.ListBean>(context, R.layout.layout_glu_food_recyclerview_item, shops) {
            @Override
            protected void convert(ViewHolder holder, GluFoodEntity.ListBean shop, int position) {
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GluShopMainActivity.launch(mContext, shop.getShop_id());
                    }
                });
                // Only positions 1 and 2 show the top spacer; every other position hides it
                // explicitly, since holders are recycled and would otherwise keep an earlier
                // setting.
                if (position == 1 || position == 2) {
                    holder.getView(R.id.view_top).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.view_top).setVisibility(View.GONE);
                }

                // The play icon starts visible and each branch below hides it where it is not
                // wanted, so every path leaves it in a defined state.
                holder.setVisible(R.id.iv_play, true);
                if (shop.getFile() != null && shop.getFile().size() > 0) {
                    // VIP shops with files show all files as a sliding banner; other shops show
                    // only the first file as a single image.
                    if (shop.getIs_vip() == 1) {
                        //vip店铺轮播图
                        holder.setVisible(R.id.iv_play, false);
                        holder.setVisible(R.id.iv_image, false);
                        holder.setVisible(R.id.banner, true);
                        XBanner xBanner = (XBanner) holder.getView(R.id.banner);
                        // Seconds from the platform setting become milliseconds here.
                        xBanner.setAutoPalyTime(vipCoverPlayTime * 1000);
                        xBanner.setData(R.layout.layout_glu_food_recyclerview_item_banner, shop.getFile(), null);
                        xBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                // Each slide checks its model type, then binds its own click and
                                // image; ext 2 loads the cover and shows the play icon, any other
                                // ext loads the saved file itself.
                                if (model instanceof GluFoodEntity.ListBean.FileBean) {
                                    GluFoodEntity.ListBean.FileBean bean = (GluFoodEntity.ListBean.FileBean) model;
                                    ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
                                    ivImage.setOnClickListener(new android.view.View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GluShopMainActivity.launch(mContext, shop.getShop_id());
                                        }
                                    });
                                    ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_play);
                                    if (bean.getExt() == 2) {
                                        ivPlay.setVisibility(View.VISIBLE);
                                        ImageLoader2.loadUrl(mContext, ShopConfig.toFullUrl(bean.getCover()), ivImage);
                                    } else {
                                        ivPlay.setVisibility(View.GONE);
                                        ImageLoader2.loadUrl(mContext, ShopConfig.toFullUrl(bean.getSave_name()), ivImage);
                                    }

                                }
                            }
                        });
                    } else {
                        //普通店铺
                        if (shop.getFile().get(0) != null) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getView(R.id.iv_image).getLayoutParams();
                            // Height is scaled to the column width. With a 1080 px screen and 24
                            // dp as 72 px, the column is (1080 - 72) / 2 = 504; a 600 x 800 file
                            // then gets 504 * 800 / 600 = 672 px. A zero width skips the division
                            // and keeps the stored height.
                            int mWidth = (ScreenUtil.getScreenWidth(mContext) - DimenUtil.dp2px(mContext, 24f)) / 2;
                            int height = shop.getFile().get(0).getHeight();
                            if (shop.getFile().get(0).getWidth() != 0) {
                                height = mWidth * shop.getFile().get(0).getHeight() / shop.getFile().get(0).getWidth();
                            }
                            layoutParams.height = height;
                            // Ext 2 keeps the play icon and loads the cover; otherwise the play
                            // icon is hidden and the saved file is loaded.
                            if (shop.getFile().get(0).getExt() == 2) {
                                holder.setVisible(R.id.iv_image, true);
                                holder.setVisible(R.id.banner, false);
                                ImageLoader2.loadCircleUrl(mContext, ShopConfig.toFullUrl(shop.getFile().get(0).getCover()), (ImageView) holder.getView(R.id.iv_image));
                            } else {
                                holder.setVisible(R.id.iv_play, false);
                                holder.setVisible(R.id.iv_image, true);
                                holder.setVisible(R.id.banner, false);
                                ImageLoader2.loadCircleUrl(mContext, ShopConfig.toFullUrl(shop.getFile().get(0).getSave_name()), (ImageView) holder.getView(R.id.iv_image));
                            }
                            holder.setOnClickListener(R.id.iv_image, new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GluShopMainActivity.launch(mContext, shop.getShop_id());
                                }
                            });
                        } else {
                            // A null first file hides all three media views.
                            holder.setVisible(R.id.iv_image, false);
                            holder.setVisible(R.id.banner, false);
                            holder.setVisible(R.id.iv_play, false);
                        }
                    }
                } else {
                    holder.setVisible(R.id.iv_image, false);
                    holder.setVisible(R.id.banner, false);
                    holder.setVisible(R.id.iv_play, false);
                }
                // Only VIP shops show the badge, and its image is set on each bind.
                if (shop.getIs_vip() == 1) {
                    holder.setVisible(R.id.iv_sign, true);
                    holder.setImageResource(R.id.iv_sign, R.mipmap.seller_vip_icon);
                } else {
                    holder.setVisible(R.id.iv_sign, false);
                }
                holder.setText(R.id.tv_far, shop.getDistance());
                ImageLoader2.loadAvatarUrl(mContext, ShopConfig.toFullUrl(shop.getShop_sign_pic()), (ImageView) holder.getView(R.id.iv_photo));
                holder.setText(R.id.tv_name, shop.getShop_name());
                holder.setText(R.id.tv_price, MediaScanner.format(shop.getPrice_per(), true));
                TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.getView(R.id.tag_flowlayout);
                // Tags are hidden when there are none or when the only entry is empty; otherwise
                // each dish becomes a small styled label.
                if (shop.getDishes() != null && shop.getDishes().size() > 0) {
                    if (shop.getDishes().size() == 1 && TextUtils.isEmpty(shop.getDishes().get(0))) {
                        //标签为空
                        tagFlowLayout.setVisibility(View.GONE);
                    } else {
                        tagFlowLayout.setVisibility(View.VISIBLE);
                        tagFlowLayout.setAdapter(new TagAdapter<String>(shop.getDishes()) {
                            @Override
                            public View getView(FlowLayout parent, int position, String o) {
                                // Each tag view is built in code: 4 dp right and bottom margins,
                                // 15 dp minimum height, 3 dp side padding and 9 sp text.
                                TextView tv = new TextView(mContext);
                                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                                params.bottomMargin = DimenUtil.dp2px(mContext, 4f);
                                params.rightMargin = DimenUtil.dp2px(mContext, 4f);
                                tv.setMinHeight(DimenUtil.dp2px(mContext, 15f));
                                tv.setPadding(DimenUtil.dp2px(mContext, 3f), 0, DimenUtil.dp2px(mContext, 3f), 0);
                                tv.setGravity(Gravity.CENTER);
                                tv.setBackgroundResource(R.drawable.shape_ededed_bg);
                                tv.setTextSize(9f);
                                tv.setTextColor(0xFF313131);
                                tv.setText(o);
                                tv.setLayoutParams(params);
                                return tv;
                            }
                        });
                    }
                } else {
                    tagFlowLayout.setVisibility(View.GONE);
                }
                // The star icon follows the shop's collect flag on every bind.
                if (shop.getIs_collect() == 1) {
                    holder.setImageResource(R.id.iv_collect, R.mipmap.star_38x37_icon_pre);
                } else {
                    holder.setImageResource(R.id.iv_collect, R.mipmap.star_38x37_icon_nor);
                }

                // Toggling goes through toggleCollect, which changes the flag and count locally
                // only after the server answers.
                holder.setOnClickListener(R.id.ll_collect, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCollect(shop);
                    }
                });
                holder.setText(R.id.tv_collect, "" + shop.getCollect_num());
                // Starts the review flow: record the shop, mark isAppraising, keep a loading
                // dialog up and ask the server whether a review is allowed; on success a location
                // reading is taken and checked against the shop in checkInShop.
                holder.setOnClickListener(R.id.ll_appraise, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isAppraising = true;
                        shopId = shop.getShop_id();
                        shopName = shop.getShop_name();
                        showLoading();
                        ApiService.canComment(mContext.hashCode(), new ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer model) {
                                //定位后校验是否在店内
                                checkLocationPermission();
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                // A refusal closes the loading dialog and shows the server
                                // message.
                                dismissLoading();
                                showToast(errorMsg);
                            }
                        });

                    }
                });
                holder.setText(R.id.tv_appraise, "" + shop.getComment_num());
            }


        };
        // The header goes in first, so shop items follow it in wrapper positions.
        HeaderAndFooterWrapper<GluFoodEntity.ListBean> headerAndFooterWrapper = new HeaderAndFooterWrapper<>(commonAdapter);
        headerAndFooterWrapper.addHeaderView(createHeaderView());

        loadMoreWrapper = new LoadMoreWrapper<GluFoodEntity.ListBean>(headerAndFooterWrapper);
        footerView = LayoutInflater.from(context).inflate(R.layout.list_footer, null);
        footerContent = (LinearLayout) footerView.findViewById(R.id.ll_footer_content);
        moreLayout = (LinearLayout) footerView.findViewById(R.id.more_layout);
        moreLayout.setVisibility(View.GONE);
        noMoreLayout = (LinearLayout) footerView.findViewById(R.id.nomore_layout);
        // The inflated footer holds both the more and no-more layouts, which loadShops switches
        // between.
        loadMoreWrapper.setLoadMoreView(footerView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fires when the footer comes into view; the moreLayout check stops requests once
                // the last page is known, and isLoadingMore stops a second request for the same
                // page.
                if (moreLayout.getVisibility() == View.VISIBLE && !isLoadingMore) {
                    isLoadingMore = true;
                    loadNextPage();
                }
            }
        });
        recyclerView.setAdapter(loadMoreWrapper);
    }

    /**
     * Inflates the header holding the today grid and the list's loading, empty and error views,
     * storing them in fields for showState and loadTodayAds. Both retry buttons reload only page 1
     * of shops, not the platform and today steps.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_glu_food_recyclerview_header, null);
        todayLayout = (LinearLayout) headerView.findViewById(R.id.ll_today);
        todayRecyclerView = (RecyclerView) headerView.findViewById(R.id.recycler_view_tody);
        initTodayRecyclerView();
        loadingView = headerView.findViewById(R.id.include_loading);
        emptyView = headerView.findViewById(R.id.include_empty);
        ((TextView) emptyView.findViewById(R.id.tv_page_empty_retry)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShops(1, false);
            }
        });
        errorView = headerView.findViewById(R.id.include_error);
        ((TextView) errorView.findViewById(R.id.tv_page_error_retry)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShops(1, false);
            }
        });

        return headerView;
    }

    private void initTodayRecyclerView() {
        // Three-column grid of today's shops; each has one file, where ext 2 shows the cover with
        // a play icon and any other ext shows the saved file.
        todayRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        todayAdapter = new CommonAdapter<GluFoodTodayEntity.ListBean>(context, R.layout.layout_glu_food_header_recyclerview_item, todayShops) {
            @Override
            protected void convert(ViewHolder holder, GluFoodTodayEntity.ListBean shop, int position) {
                holder.getView(R.id.ll_content).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GluShopMainActivity.launch(mContext, shop.getShop_id());
                    }
                });
                if (shop.getFile() != null) {
                    if (shop.getFile().getExt() == 2) {
                        holder.setVisible(R.id.iv_play, true);
                        ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(shop.getFile().getCover()), (ImageView) holder.getView(R.id.iv_image));
                    } else {
                        holder.setVisible(R.id.iv_play, false);
                        ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(shop.getFile().getSave_name()), (ImageView) holder.getView(R.id.iv_image));
                    }
                } else {
                    holder.setVisible(R.id.iv_play, false);
                }
                holder.setText(R.id.tv_name, shop.getShop_name());
            }
        };
        todayRecyclerView.setAdapter(todayAdapter);
    }

    @OnClick({R.id.iv_filter, R.id.ll_location, R.id.ll_search, R.id.iv_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_filter:
                // A new dialog is built on each tap over the same filterTypes list.
                filterDialog = null;
                filterDialog = new CommonTypeDialog(context, filterTypes).setTypeListener(new CommonTypeDialog.TypeSelectListener() {
                    @Override
                    public void onTypeSelected(int typeId) {
                        // The picked index selects an entry whose id becomes the sort; since ids
                        // equal indexes, picking index 3 sends sort 3. The list restarts at page
                        // 1, and a bad index is caught and printed instead of crashing.
                        try {
                            sortType = filterTypes.get(typeId).getId();
                            loadShops(1, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                filterDialog.show();
                break;
            case R.id.ll_location:
                launch(GluSelectAreaActivity.class);
                break;
            case R.id.ll_search:
                // The search screen opens with 1; search terms reach this fragment as event 105.
                GluSearchActivity.start(context, 1);
                break;
            case R.id.iv_clear:
                // Clearing restores the search hint layout, empties the term and reloads page 1
                // without a term.
                llContentSearch.setVisibility(View.VISIBLE);
                tvSearch.setVisibility(View.GONE);
                ivClear.setVisibility(View.GONE);
                searchKeyword = "";
                loadShops(1, false);
                break;
        }
    }

    /**
     * Switches the header's state views. Loading, empty and error also hide the footer, clear
     * shops and notify, so old items never show under those views; content only swaps visibility
     * and leaves the list contents to loadShops.
     */
    private void showState(int state) {
        if (state == stateLoading) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            footerContent.setVisibility(View.GONE);
            shops.clear();
            loadMoreWrapper.notifyDataSetChanged();
        } else if (state == stateEmpty) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            footerContent.setVisibility(View.GONE);
            shops.clear();
            loadMoreWrapper.notifyDataSetChanged();
        } else if (state == stateError) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            footerContent.setVisibility(View.GONE);
            shops.clear();
            loadMoreWrapper.notifyDataSetChanged();
        } else if (state == stateContent) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            footerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts to the uncollect or collect endpoint based on the shop's current flag. When a body
     * comes back it shows the message, flips the flag and moves the count by one, so a collected
     * shop with 5 goes to 0 and 4, then redraws. A null body shows a failure toast, and errors
     * show the server message if there is one.
     */
    private void toggleCollect(GluFoodEntity.ListBean shop) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("shop_id", shop.getShop_id());
        String url;
        if (shop.getIs_collect() == 1) {
            //取消收藏
            url = "http://www.foodshop.example/api/shop/uncollect";
        } else {
            //收藏
            url = "http://www.foodshop.example/api/shop/collect";
        }
        HttpRequests.postWithContext(context, url, context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                if (response.body() != null) {
                    showToast(response.body().msg);
                    if (shop.getIs_collect() == 1) {
                        shop.setIs_collect(0);
                        shop.setCollect_num(shop.getCollect_num() - 1);
                    } else {
                        shop.setIs_collect(1);
                        shop.setCollect_num(shop.getCollect_num() + 1);
                    }
                    loadMoreWrapper.notifyDataSetChanged();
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


    /**
     * Sends the review-time reading for the chosen shop; in_shop 1 opens the review screen with
     * the shop id and name, and anything else tells the user to be at the shop. isAppraising is
     * cleared first, so later readings go back to the area path whatever the result.
     */
    private void checkInShop() {
        isAppraising = false;
        HttpParams params = new HttpParams();
        params.put("shop_id", shopId);
        params.put("longitude", appraiseLongitude);
        params.put("latitude", appraiseLatitude);
        HttpRequests.postWithContext(context, "http://www.foodshop.example/api/shop/inShop", context.hashCode(), params, new JsonCallback<ResponseBean<InShopEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<InShopEntity>> response) {
                dismissLoading();
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getIn_shop() == 1) {
                        //在店铺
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
     * First step of the chain. Without isRefresh the overlay shows loading; a body with data
     * stores the banner interval and moves on to loadTodayAds with the same isRefresh. A missing
     * body or an error stops the spinner and shows the overlay error, whose retry starts again
     * here.
     */
    private void loadPlatformInfo(boolean isRefresh) {
        if (!isRefresh) {
            pageLayout.showLoading();
        }
        HttpParams params = new HttpParams();
        HttpRequests.postWithContext(context, "http://www.foodshop.example/api/index/index", context.hashCode(), params, new JsonCallback<ResponseBean<PlatformInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<PlatformInfoEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    // The interval is read before any grid bind uses it, since shops load only
                    // after this step succeeds.
                    vipCoverPlayTime = response.body().data.getVip_shop_cover_play_time();
                    loadTodayAds(isRefresh);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<PlatformInfoEntity>> response) {
                super.onError(response);
                mSwipeRefreshLayout.setRefreshing(false);
                pageLayout.showError();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * Second step. A non-empty list replaces todayShops and shows the section, while an empty or
     * null list hides it; either way the overlay is hidden and page 1 of shops loads, so an empty
     * today list does not block the feed. Missing data or an error ends the chain with the overlay
     * error.
     */
    private void loadTodayAds(boolean isRefresh) {
        if (!isRefresh) {
            pageLayout.showLoading();
        }
        HttpParams params = new HttpParams();
        HttpRequests.postWithContext(context, "http://www.foodshop.example/api/ad/today", context.hashCode(), params, new JsonCallback<ResponseBean<GluFoodTodayEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluFoodTodayEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        todayLayout.setVisibility(View.VISIBLE);
                        // Cleared and refilled in place because todayAdapter was built over this
                        // same list.
                        todayShops.clear();
                        todayShops.addAll(response.body().data.getList());
                        todayAdapter.notifyDataSetChanged();
                    } else {
                        todayLayout.setVisibility(View.GONE);
                    }
                    pageLayout.hide();
                    loadShops(1, isRefresh);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<GluFoodTodayEntity>> response) {
                super.onError(response);
                mSwipeRefreshLayout.setRefreshing(false);
                pageLayout.showError();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * Fetches one page with the current term and sort. Page 1 without refresh first shows the
     * header loading view and clears the list; a refresh keeps the old items until the new page
     * arrives.
     */
    private void loadShops(final int page, boolean isRefresh) {
        if (page == 1 && !isRefresh) {
            showState(stateLoading);
        }
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("page_size", ApiService.DEFAULT_PAGE_SIZE);
        params.put("key", searchKeyword);
        params.put("sort", sortType);
        HttpRequests.postWithContext(context, "http://www.foodshop.example/api/shop/getList", context.hashCode(), params, new JsonCallback<ResponseBean<GluFoodEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluFoodEntity>> response) {
                // The spinner and the load-more guard are reset first, whatever the outcome.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoadingMore = false;
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        // A first page resets currentPage and replaces shops; a later page appends
                        // and advances currentPage by one, so after pages 1 and 2 it is 2 and
                        // loadNextPage asks for 3.
                        if (page == 1) {
                            showState(stateContent);
                            currentPage = 1;
                            shops.clear();
                        } else {
                            currentPage++;
                        }
                        shops.addAll(response.body().data.getList());
                        loadMoreWrapper.notifyDataSetChanged();
                        // A full page, exactly the page size, may have more behind it and keeps
                        // load-more open; a shorter page, say 7 when the size is 10, shows the
                        // no-more footer. A last page of exactly the page size costs one more
                        // request that comes back empty.
                        if (response.body().data.getList().size() == ApiService.DEFAULT_PAGE_SIZE) {
                            moreLayout.setVisibility(View.VISIBLE);
                            noMoreLayout.setVisibility(View.GONE);
                        } else {
                            moreLayout.setVisibility(View.GONE);
                            noMoreLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No items: page 1 shows the empty view, and a later page just ends
                        // paging.
                        if (page == 1) {
                            showState(stateEmpty);
                        } else {
                            moreLayout.setVisibility(View.GONE);
                            noMoreLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Missing data: page 1 shows the error view, and a later page ends paging.
                    if (page == 1) {
                        showState(stateError);
                    } else {
                        moreLayout.setVisibility(View.GONE);
                        noMoreLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<GluFoodEntity>> response) {
                super.onError(response);
                mSwipeRefreshLayout.setRefreshing(false);
                isLoadingMore = false;
                // An error on a later page leaves currentPage and the more footer unchanged, so
                // the next load-more asks for the same page again.
                if (page == 1) {
                    showState(stateError);
                }
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void loadNextPage() {
        loadShops(currentPage + 1, false);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Each call replaces any previous client, destroying it first, and starts a reading with a
        // listener that stops the client after its first callback, so the 2000 ms interval set
        // below does not produce a stream of results.
        try {
            //初始化client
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
                                // isAppraising picks the target: review coordinates only, or the
                                // full area update with title text, event 103 and a server upload.
                                if (isAppraising) {
                                    appraiseLongitude = aMapLocation.getLongitude();
                                    appraiseLatitude = aMapLocation.getLatitude();
                                } else {
                                    province = aMapLocation.getProvince();
                                    city = aMapLocation.getCity();
                                    district = aMapLocation.getDistrict();
                                    address = aMapLocation.getAddress();
                                    longitude = aMapLocation.getLongitude();
                                    latitude = aMapLocation.getLatitude();
                                    tvLocation.setText(aMapLocation.getCity() + aMapLocation.getDistrict());
                                    EventBusEntity eventBusEntity = new EventBusEntity();
                                    eventBusEntity.province = province;
                                    eventBusEntity.city = city;
                                    eventBusEntity.district = district;
                                    eventBusEntity.address = address;
                                    eventBusEntity.longitude = longitude;
                                    eventBusEntity.latitude = latitude;
                                    // Posting event 103 is what starts the first load when
                                    // initView found no stored area, because this fragment's own
                                    // handler reloads on it.
                                    EventBusUtil.post(new EventBusEvent(103, eventBusEntity));
                                    uploadUserAddress();
                                }
                            } else {
                                tvLocation.setText("未获取到地址");
                                showToast("定位失败");
                            }
                        } else {
                            tvLocation.setText("未获取到地址");
                            showToast("定位失败");
                        }
                        // Stopping after the first result makes each startLocation a one-shot
                        // reading.
                        locationClient.stopLocation();
                        // For a review, a good reading continues to checkInShop; a failed one ends
                        // the attempt by clearing the flag and the loading dialog.
                        if (isAppraising) {
                            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                                checkInShop();
                            } else {
                                isAppraising = false;
                                dismissLoading();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            locationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            //设置是否需要显示地址信息
            locationOption.setNeedAddress(true);
            //设置网络请求超时时间
            locationOption.setHttpTimeOut(10000);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            // During a review the area label is left alone, so only an area reading shows the
            // locating text.
            if (!isAppraising) {
                tvLocation.setText("定位中...");
            }
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires location, storage and phone-state permissions under request code 1, which the
     * result callbacks test. With all granted it also needs mounted external storage before
     * locating; without it the loading dialog is closed and no reading is taken. Missing
     * permissions start a request whose outcome arrives in onPermissionsGranted or
     * onPermissionsDenied.
     */
    private void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                dismissLoading();
            } else {
                // 已有权限，开始定位
                startLocation();
            }
        } else {
            // 申请权限
            EasyPermissions.requestPermissions(this, "请授予定位相关权限", 1, perms);
        }
    }

    /**
     * Sends the area fields to the server after each area reading; both callbacks ignore the
     * reply, so a failure changes nothing on screen.
     */
    private void uploadUserAddress() {
        HttpParams params = new HttpParams();
        params.put("province", province);
        params.put("city", city);
        params.put("area", district);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("address", address);
        HttpRequests.postWithContext(context, "http://www.foodshop.example/api/user/updateUserAddress", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {

            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The grant callback can list only part of the set, so all five permissions are checked
        // again before locating.
        if (requestCode == 1 && EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
            startLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Ends a pending review attempt; the settings dialog below is offered when any permission
        // was refused for good, whatever the request code.
        if (requestCode == 1) {
            showToast("没有定位相关权限");
            if (isAppraising) {
                isAppraising = false;
                dismissLoading();
            }
        }

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs on the main thread, so the handlers may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent busEvent) {
        switch (busEvent.getCode()) {
            case 103:
                // Event 103 carries an area: fields and label are updated at once, but the chain
                // reloads only when isReady.
                if (busEvent.getData() != null && busEvent.getData() instanceof EventBusEntity) {
                    EventBusEntity entity = (EventBusEntity) busEvent.getData();
                    province = entity.province;
                    city = entity.city;
                    district = entity.district;
                    address = entity.address;
                    longitude = entity.longitude;
                    latitude = entity.latitude;
                    tvLocation.setText(entity.city + entity.district);
                    if (isReady) {
                        loadPlatformInfo(false);
                    }
                }
                break;
            case 112:
                // Event 112 copies the collect flag and count onto the first shop with the same
                // id, then redraws; ids not in the list change nothing.
                if (isReady && busEvent.getData() != null && busEvent.getData() instanceof EventBusEntity) {
                    EventBusEntity entity = (EventBusEntity) busEvent.getData();
                    if (shops != null && shops.size() > 0) {
                        for (GluFoodEntity.ListBean bean : shops) {
                            if (bean.getShop_id() == entity.shop_id) {
                                bean.setIs_collect(entity.is_collect);
                                bean.setCollect_num(entity.collect_num);
                                break;
                            }
                        }
                        loadMoreWrapper.notifyDataSetChanged();
                    }
                }
                break;
            case 109:
                // Event 109 adds one to the comment count of the first matching shop, so 8 becomes
                // 9; the new count is computed locally, not taken from the event.
                if (isReady && busEvent.getData() != null && busEvent.getData() instanceof EventBusEntity) {
                    EventBusEntity entity = (EventBusEntity) busEvent.getData();
                    if (shops != null && shops.size() > 0) {
                        for (GluFoodEntity.ListBean bean : shops) {
                            if (bean.getShop_id() == entity.shop_id) {
                                bean.setComment_num(bean.getComment_num() + 1);
                                break;
                            }
                        }
                        loadMoreWrapper.notifyDataSetChanged();
                    }
                }
                break;
            case 105:
                // Event 105 stores the search term at once, so a later load uses it even if the
                // event arrives before init; once ready it swaps the hint for the term and clear
                // button and reloads page 1.
                if (busEvent.getData() != null && busEvent.getData() instanceof EventBusEntity) {
                    EventBusEntity entity = (EventBusEntity) busEvent.getData();
                    searchKeyword = entity.searchContent;
                    if (isReady) {
                        llContentSearch.setVisibility(View.GONE);
                        tvSearch.setVisibility(View.VISIBLE);
                        ivClear.setVisibility(View.VISIBLE);
                        tvSearch.setText(entity.searchContent);
                        loadShops(1, false);
                    }
                }
                break;
            default:
                break;
        }
    }
}
