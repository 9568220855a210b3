/*
 * Builds the seller's own home screen. It has a collapsing header with shop details, a horizontal
 * strip of up to six works and a grid of invitations, all above a sticky tab bar that switches
 * between three child fragments. initView wires the views and then starts three independent
 * requests. Their callbacks fill the shared lists, notify the adapters, toggle section visibility
 * and ask the sticky layout to update its top view height. Pull-to-refresh and bus events trigger
 * reloads, and the header's scroll position drives the status-bar tint and turns the refresh
 * gesture off and on.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.entity.TabEntity;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.widget.WkSwipeRefreshLayout;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseFragment;
import com.pack.peopleglutton.dialog.ShareDialog;
import com.pack.peopleglutton.entity.SellerIndexEntity;
import com.pack.peopleglutton.entity.SellerWorksEntity;
import com.pack.peopleglutton.entity.ShopInfoEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.adapter.SellerInviteAdapter;
import com.pack.peopleglutton.ui.seller.product.ProductDetailActivity;
import com.pack.peopleglutton.ui.seller.release.SellerReleaseActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCollectMeActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellDetailActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellMyCallActivity;
import com.pack.peopleglutton.widget.ExpandGridView;
import com.pack.peopleglutton.widget.TabPagerAdapter;
import com.pack.peopleglutton.widget.stickynavlayout.StickyNavLayout2;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 卖家个人中心
 */
public class SellerIndexFragment extends BaseFragment {
    @BindView(R.id.tv_want_post)
    TextView tvWantPost;
    @BindView(R.id.tv_want_invite)
    TextView tvWantInvite;
    @BindView(R.id.titlebar)
    RelativeLayout titlebar;
    @BindView(R.id.view_top)
    View viewTop;
    @BindView(R.id.titlebar_layout)
    RelativeLayout titlebarLayout;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.ll_userinfo)
    LinearLayout llUserinfo;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_vip_buy)
    TextView tvVipBuy;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.recyclerview_works)
    RecyclerView recyclerviewWorks;
    @BindView(R.id.ll_more)
    LinearLayout llMore;
    @BindView(R.id.ll_works)
    LinearLayout llWorks;
    @BindView(R.id.ll_invite)
    LinearLayout llInvite;
    @BindView(R.id.id_stickynavlayout_topview)
    ScrollView idStickynavlayoutTopview;
    @BindView(R.id.expandgridview_invite)
    ExpandGridView expandgridviewInvite;
    @BindView(R.id.swipe_refresh)
    WkSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.id_stickynavlayout_indicator)
    CommonTabLayout idStickynavlayoutIndicator;
    @BindView(R.id.id_stickynavlayout_viewpager)
    ViewPager idStickynavlayoutViewpager;
    @BindView(R.id.stickynavlayout_layout)
    StickyNavLayout2 stickynavlayoutLayout;

    /**
     * Tab labels. Their order must match the three fragments added in initViewPager, because the
     * tab index is used directly as the pager item index.
     */
    private String[] tabTitles = {"馋客说", "菜谱", "最新优惠"};
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Backing list shared with worksAdapter. loadWorks replaces its contents in place, so the
     * adapter keeps the same reference.
     */
    private List<SellerWorksEntity.ListBean> worksList = new ArrayList<>();
    private CommonAdapter<SellerWorksEntity.ListBean> worksAdapter;
    /**
     * Backing list for inviteAdapter. loadInvites refills it in place, and it may end with a
     * synthetic entry of type 1.
     */
    private List<SellerIndexEntity.ListBean> inviteList = new ArrayList<>();
    private SellerInviteAdapter inviteAdapter;
    /**
     * Null until the first successful shop request. The share click checks it before use.
     */
    private ShopInfoEntity shopInfo;
    //当前页
    private int currentPage;
    /**
     * Set to 173 dp in pixels in initView. Together with statusBarHeight it bounds the scroll
     * range over which the status-bar strip fades in.
     */
    private int headerHeight;//滚动最大高度
    /**
     * Filled by initTitleBar and subtracted from headerHeight in the scroll listener. On KitKat
     * and later it holds the whole title-bar-plus-status-bar dimension.
     */
    private int statusBarHeight;

    /**
     * Used only by selectPage to defer the pager switch.
     */
    private Handler handler = new Handler();

    /**
     * Runs setup in a fixed order. The adapters must exist before the three loads start, because
     * the load callbacks call notifyDataSetChanged on them.
     */
    @Override
    protected void initView(View view) {
        EventBusUtil.register(this);
        initTitleBar();
        headerHeight = DimenUtil.dp2px(context, 173.0F);
        stickynavlayoutLayout.setOnStickStateChangeListener(new StickyNavLayout2.OnStickStateChangeListener() {

            @Override
            public void onScrollProgress(float percent) {

            }

            @Override
            public void onScrollChanged(int scrollY) {

                try {
                    // The fade distance is the header's scroll range less the title bar. For
                    // example, 519 px minus 200 px gives 319 px.
                    int maxHeight = headerHeight - statusBarHeight;

                    // At or above the top, the strip is fully transparent and pull-to-refresh is
                    // re-enabled. Inside the fade range the gesture is off, so a refresh cannot
                    // start while the header is partly scrolled.
                    if (scrollY <= 0) {
                        swipeRefreshLayout.setEnabled(true);
                        viewTop.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    } else if (scrollY > 0 && scrollY <= maxHeight) {
                        swipeRefreshLayout.setEnabled(false);
                        // Maps the scroll linearly to an alpha value. For example, scrollY 100
                        // with maxHeight 400 gives f 0.25 and alpha 63 after truncation. Past
                        // maxHeight the strip stays fully opaque white.
                        float f = (float) scrollY / maxHeight;
                        int alpha = (int) (f * 255);
                        viewTop.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    } else {
                        viewTop.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStickStateChanged(boolean stickNav) {

            }
        });
        stickynavlayoutLayout.setStatusBarHeight(context, ImmersionBar.getStatusBarHeight(getActivity()));
        initTabs();
        initViewPager();
        initWorksList();
        initInviteGrid();
        // The three loads run in parallel and may finish in any order. Each callback stops the
        // refresh spinner and updates only its own section.
        loadShopInfo();
        loadWorks();
        loadInvites();
        // A pull reloads all three sections and also posts event code 114 to the bus.
        // onMessageEvent has no case for 114, so this fragment ignores its own post.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadShopInfo();
                loadWorks();
                loadInvites();
                //交给Fragmnt刷新
                EventBusUtil.post(new EventBusEvent(114));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_seller_index;
    }

    /**
     * Unregisters from the bus that initView registered it with, so no events arrive after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initTitleBar() {
        // The title bar height is the combined title-and-status dimension minus the device's
        // status bar height.
        int height = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(getActivity());
        // Before KitKat, the outer layout is shrunk to that height and the same value is stored.
        // From KitKat on, the full dimension is kept for the scroll fade.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            titlebarLayout.getLayoutParams().height = height;
            statusBarHeight = height;
        } else {
            statusBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        }
        titlebar.getLayoutParams().height = height;
        // The top strip covers exactly the status bar, which is the area the scroll listener
        // tints.
        viewTop.getLayoutParams().height = ImmersionBar.getStatusBarHeight(getActivity());
    }

    /**
     * Builds one tab entry per title with no icons; both icon ids are 0.
     */
    private void initTabs() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            mTabEntities.add(new TabEntity(tabTitles[i], 0, 0));
        }
        idStickynavlayoutIndicator.setTabData(mTabEntities);

        // Tab clicks move the pager, and the pager listener in initViewPager moves the tab back.
        // This keeps the two in step whichever one is used.
        idStickynavlayoutIndicator.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                idStickynavlayoutViewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initViewPager() {
        fragments.add(new SellerIndexGluttonFragment());
        fragments.add(new SellerIndexCookbookFragment());
        fragments.add(new SellerIndexCouponFragment());

        // The child fragment manager ties the three page fragments to this fragment's lifecycle.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        idStickynavlayoutViewpager.setAdapter(adapter);

        idStickynavlayoutViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Records the selected index and syncs the indicator. This also runs when the page
            // changes by swipe or through selectPage.
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                idStickynavlayoutIndicator.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initWorksList() {
        // Works scroll horizontally in a single row.
        recyclerviewWorks.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        worksAdapter = new CommonAdapter<SellerWorksEntity.ListBean>(context, R.layout.layout_seller_index_works_recyclerview_item, worksList) {

            // Each item opens the product detail for its works id. The picture comes only from its
            // first file.
            @Override
            protected void convert(ViewHolder holder, final SellerWorksEntity.ListBean work, int position) {

                holder.getView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launch(mContext, work.getWorks_id());
                    }
                });

                // Items with a null or empty file list, or a null first file, get no picture set.
                if (work.getFile() != null && work.getFile().size() > 0 && work.getFile().get(0) != null) {
                    // For ext 2, the cover image is loaded and the play icon shown. Any other ext
                    // loads the saved file itself and hides the icon. Both branches set the icon
                    // because holders are recycled.
                    if (work.getFile().get(0).getExt() == 2) {//视频
                        ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(work.getFile().get(0).getCover()), ((ImageView) holder.getView(R.id.iv_photo)));
                        holder.getView(R.id.iv_play).setVisibility(View.VISIBLE);
                    } else {
                        ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(work.getFile().get(0).getSave_name()), ((ImageView) holder.getView(R.id.iv_photo)));
                        holder.getView(R.id.iv_play).setVisibility(View.GONE);
                    }
                }
            }
        };
        recyclerviewWorks.setAdapter(worksAdapter);
    }

    private void initInviteGrid() {
        inviteAdapter = new SellerInviteAdapter(context, inviteList);
        expandgridviewInvite.setAdapter(inviteAdapter);
    }

    /**
     * Public entry point for switching the lower pager to a page index, 0 to 2 for the three tabs.
     * The switch is posted to handler and runs 100 ms later rather than at once.
     */
    public void selectPage(final int page) {
        if (idStickynavlayoutViewpager != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    idStickynavlayoutViewpager.setCurrentItem(page);
                }
            }, 100);
        }
    }

    /**
     * Fetches the shop record for the stored shop id, saves it to preferences and binds the
     * header. A response without data shows a failure toast and leaves the previous shopInfo in
     * place.
     */
    private void loadShopInfo() {
        HttpParams params = new HttpParams();
        params.put("shop_id", UserPrefs.getShopId(), new boolean[0]);
        HttpRequests.request("http://www.shop-service.example/api/shop/info", context.hashCode(), params, new JsonCallback<ResponseBean<ShopInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopInfoEntity>> response) {
                // Stops the spinner on every outcome. Since all three loads do this, the first one
                // to return ends the refresh indicator.
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null && response.body().data != null) {
                    shopInfo = response.body().data;
                    UserPrefs.saveShopInfo(shopInfo);
                    bindShopInfo();
                } else {
                    showToast("获取店铺信息失败");
                }
            }

            @Override
            public void onError(Response<ResponseBean<ShopInfoEntity>> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * Requires shopInfo to be non-null. It is only called after a successful load has set it.
     */
    private void bindShopInfo() {
        ImageLoader2.loadUrlWithPlaceholder(context, ShopConfig.toFullUrl(shopInfo.getBackground()), ivBackground, R.mipmap.seller_main_bg_back);
        ImageLoader2.loadAvatarUrl(context, ShopConfig.toFullUrl(shopInfo.getShop_sign_pic()), ivPhoto);

        // INVISIBLE rather than GONE keeps the badge's space in the layout when the shop is not a
        // member.
        if (shopInfo.is_vip() == 1) {//是会员
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.INVISIBLE);
        }
        tvName.setText(shopInfo.getShop_name());
        // Concatenating with an empty string turns the number into a CharSequence. Passed as a
        // plain int, setText would look it up as a string resource id.
        tvCollect.setText("" + shopInfo.getCollect_num());
    }

    /**
     * Always requests page 1 with six items, which is the page shown in the strip.
     */
    private void loadWorks() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", 1, new boolean[0]);
        httpParams.put("page_size", 6, new boolean[0]);

        HttpRequests.request(context, "http://www.shop-service.example/api/works/getList", context.hashCode(), httpParams, new JsonCallback<ResponseBean<SellerWorksEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerWorksEntity>> response) {
                swipeRefreshLayout.setRefreshing(false);

                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        llWorks.setVisibility(View.VISIBLE);
                        worksList.clear();
                        worksList.addAll(response.body().data.getList());
                        worksAdapter.notifyDataSetChanged();

                        // count is the total on the server, so the more link shows only when items
                        // exist beyond this page. For example, count 9 shows it and count 6 hides
                        // it.
                        if (response.body().data.getCount() > 6) {
                            llMore.setVisibility(View.VISIBLE);
                        } else {
                            llMore.setVisibility(View.GONE);
                        }
                    } else {
                        llWorks.setVisibility(View.GONE);
                    }
                } else {
                    llWorks.setVisibility(View.GONE);
                }
                // Called on every success path, because the works section may have appeared or
                // vanished and changed the header's height.
                stickynavlayoutLayout.updateTopViewHeight();
            }

            @Override
            public void onError(Response<ResponseBean<SellerWorksEntity>> response) {
                super.onError(response);

                swipeRefreshLayout.setRefreshing(false);
                llWorks.setVisibility(View.GONE);
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * Fetches invitations for the stored shop id into the grid. On error or empty data the section
     * is hidden.
     */
    private void loadInvites() {
        HttpParams params = new HttpParams();
        params.put("shop_id", UserPrefs.getShopId(), new boolean[0]);

        HttpRequests.request(context, "http://www.shop-service.example/api/endorsement_location/shop_endorsement", context.hashCode(), params, new JsonCallback<ResponseBean<SellerIndexEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerIndexEntity>> response) {
                swipeRefreshLayout.setRefreshing(false);

                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        llInvite.setVisibility(View.VISIBLE);
                        inviteList.clear();
                        inviteList.addAll(response.body().data.getList());

                        // When the server total exceeds seven and at least seven items came back,
                        // the last real entry is replaced by a bean with only type 1 set. For
                        // example, 8 received out of 12 becomes 7 real entries plus the type-1
                        // entry. Otherwise the list is shown as received.
                        if (response.body().data.getCount() > 7) {
                            if (inviteList.size() >= 7) {
                                inviteList.remove(inviteList.size() - 1);
                                SellerIndexEntity.ListBean bean = new SellerIndexEntity.ListBean();
                                bean.setType(1);
                                inviteList.add(bean);
                            }
                        }
                        inviteAdapter.notifyDataSetChanged();
                    } else {
                        llInvite.setVisibility(View.GONE);
                    }
                } else {
                    llInvite.setVisibility(View.GONE);
                }
                // Runs after each success path because the invitation section's visibility or size
                // may have changed.
                stickynavlayoutLayout.updateTopViewHeight();
            }

            @Override
            public void onError(Response<ResponseBean<SellerIndexEntity>> response) {
                super.onError(response);

                swipeRefreshLayout.setRefreshing(false);
                llInvite.setVisibility(View.GONE);
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    @OnClick({R.id.iv_photo, R.id.iv_share, R.id.ll_userinfo, R.id.ll_collect, R.id.ll_more, R.id.tv_vip_buy, R.id.tv_want_invite, R.id.tv_want_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_share://分享
                // Sharing needs the loaded shop record, so the click is ignored before the first
                // successful load.
                if (shopInfo != null) {
                    new ShareDialog(context, shopInfo.getShare_title(), shopInfo.getShare_sub_title(), shopInfo.getShare_icon(), shopInfo.getShare_url()).show();
                }
                break;
            case R.id.iv_photo://个人头像大图
                // The gallery opens the avatar stored in preferences, not the one in shopInfo.
                ImageGalleryActivity.launch(context, ShopConfig.toFullUrl(UserPrefs.getAvatar()));
                break;
            case R.id.ll_userinfo://个人信息
                launch(SellDetailActivity.class);
                break;
            case R.id.ll_collect://谁关注了我
                launch(SellCollectMeActivity.class);
                break;
            case R.id.ll_more://查看更多作品
                ProductDetailActivity.launch(context, 0);
                break;
            case R.id.tv_want_post://我要发布
                launch(SellerReleaseActivity.class);
                break;
            case R.id.tv_want_invite://我要邀约
                launch(SellMyCallActivity.class);
                break;
            case R.id.tv_vip_buy://会员购买特权
                // Has an effect only when hosted in SellerMainActivity, where it switches that
                // activity to its tab index 1.
                if (context != null && context instanceof SellerMainActivity) {
                    ((SellerMainActivity) context).selectTab(1);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so the handlers may touch views directly. Codes without a case
     * are ignored, including the 114 posted by onRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent event) {
        switch (event.getCode()) {
            // Codes 120 and 102 both reload only the works strip.
            case 120:
                loadWorks();
                break;
            case 102:
                loadWorks();
                break;
            // Code 5 reloads all three sections, as a pull-to-refresh does but without posting
            // 114. Code 11 reloads only the shop info, and 116 only the invitations.
            case 5:
                loadShopInfo();
                loadWorks();
                loadInvites();
                break;
            case 11:
                loadShopInfo();
                break;
            case 116:
                loadInvites();
                break;
        }
    }

}
