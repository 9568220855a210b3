/*
 * Shows one shop's home page, identified by the "shop_id" launch extra. initData builds the
 * adapters and tabs, then sends three independent requests: shop info, the first six works and the
 * endorsement list. Each fills part of a collapsing header and then asks the sticky layout to
 * remeasure it. The tab pages are created only after shop info arrives, because the first page
 * needs the shop's uid. The same shopInfo gates the header actions (collect, share, navigation,
 * avatar preview, sign-in review). Sign-in review runs as a chain: comment check, location
 * permissions, one location fix, in-shop check, then the comment screen. Permission results are
 * routed by request codes 1, 2 and 3, and EventBus code 107 switches to the second tab.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.cache.ParseUtils;
import com.caltezo.cache.MediaScanner;
import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.entity.TabEntity;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.ShareDialog;
import com.pack.peopleglutton.entity.GluShopMainEntity;
import com.pack.peopleglutton.entity.GluWorksEntity;
import com.pack.peopleglutton.entity.InShopEntity;
import com.pack.peopleglutton.entity.ShopInfoEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.glutton.adapter.ShopInviteAdapter;
import com.pack.peopleglutton.ui.glutton.navigation.NavigationActivity;
import com.pack.peopleglutton.ui.glutton.product.GluSellerProductDetailActivity;
import com.pack.peopleglutton.ui.glutton.release.GluWantCommentActivity;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.pack.peopleglutton.widget.ExpandGridView;
import com.pack.peopleglutton.widget.TabPagerAdapter;
import com.pack.peopleglutton.widget.stickynavlayout.StickyNavLayout2;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 探店(商家首页)
 */

public class GluShopMainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_open_time)
    TextView tvOpenTime;

    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.rl_titlebar)
    RelativeLayout titlebar;
    @BindView(R.id.view_titlebar_line)
    View viewTitlebarLine;
    @BindView(R.id.rl_titlebar_layout)
    RelativeLayout titlebarLayout;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_type1)
    TextView tvType1;
    @BindView(R.id.tv_type2)
    TextView tvType2;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.id_stickynavlayout_topview)
    ScrollView idStickynavlayoutTopview;
    @BindView(R.id.tv_sign_appraise)
    TextView tvSignAppraise;
    @BindView(R.id.id_stickynavlayout_indicator)
    CommonTabLayout idStickynavlayoutIndicator;
    @BindView(R.id.id_stickynavlayout_viewpager)
    ViewPager idStickynavlayoutViewpager;
    @BindView(R.id.stickynavlayout_layout)
    StickyNavLayout2 stickynavlayoutLayout;
    @BindView(R.id.ll_userinfo)
    LinearLayout llUserinfo;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.ll_works)
    LinearLayout llWorks;
    @BindView(R.id.recyclerview_works)
    RecyclerView recyclerviewWorks;
    @BindView(R.id.ll_more)
    LinearLayout llMore;
    @BindView(R.id.ll_invite)
    LinearLayout llInvite;
    @BindView(R.id.expandgridview_invite)
    ExpandGridView expandgridviewInvite;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    /**
     * Tab labels in pager order; initViewPager must add fragments in this same order because tab
     * index and pager index are used interchangeably.
     */
    private String[] mTitles = {"饕客说", "菜谱", "最新优惠"};
    /**
     * Filled only by initViewPager, so the pager has no pages until shop info has loaded.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private CommonAdapter<GluWorksEntity.ListBean> worksAdapter;
    /**
     * Backing list shared with worksAdapter; loadWorks clears and refills this same instance and
     * then notifies, so it must never be reassigned.
     */
    private List<GluWorksEntity.ListBean> works = new ArrayList<>();
    /**
     * Backing list shared with inviteAdapter and refilled in place by loadInvites; it can end with
     * a synthetic entry whose type is 1.
     */
    private List<GluShopMainEntity.ListBean> invites = new ArrayList<>();
    private ShopInviteAdapter inviteAdapter;

    /**
     * Last page selected by swiping, mirrored onto the tab indicator.
     */
    private int currentPage;
    /**
     * Header height in pixels (173dp); together with titlebarHeight it sets the scroll range over
     * which the title bar fades in.
     */
    private int headerHeight;
    /**
     * Written by initTitleBar; it is read by setTopOffset and by every scroll callback, so
     * initTitleBar must run first.
     */
    private int titlebarHeight;
    /**
     * Created while the activity is constructed on the UI thread, so scrollToPage's delayed task
     * runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Stays 0 when the activity was started without the "shop_id" extra.
     */
    private int shopId;
    /**
     * Null until bindShopInfo runs; callShop passes whatever value it holds at that moment.
     */
    private String shopTel;
    /**
     * Null until requestShopInfo succeeds; click handlers test it, while openNavigation,
     * toggleCollect and checkInShop expect it to be set already.
     */
    private ShopInfoEntity shopInfo;
    /**
     * Both stay 0.0 until a location fix succeeds; checkInShop sends their current values whether
     * or not a fix was obtained.
     */
    private double longitude;
    private double latitude;

    /**
     * Puts the id under the "shop_id" key that initData reads back.
     */
    public static void launch(Context context, int shopId) {
        Intent intent = new Intent(context, GluShopMainActivity.class);
        intent.putExtra("shop_id", shopId);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Needed for onMessageEvent to receive events; it is paired with the unregister in
        // onDestroy.
        EventBusUtil.register(this);
        shopId = getIntent().getIntExtra("shop_id", 0);

        // Must come before setTopOffset below and before any scroll event, because it sets
        // titlebarHeight.
        initTitleBar();

        // For example, at density 3 this is 519 px.
        headerHeight = DimenUtil.dp2px(context, 173.0F);
        stickynavlayoutLayout.setOnStickStateChangeListener(new StickyNavLayout2.OnStickStateChangeListener() {

            @Override
            public void onStickStateChanged(boolean isStick) {

            }

            @Override
            public void onScrollPercent(float percent) {

            }

            @Override
            public void onScrollChanged(int scrollY) {

                try {
                    // Fade range. Example: header 519 px and title bar 150 px give h = 369, so
                    // scrollY 184 gives scale of about 0.499 and alpha 127. If h is 0 or less, no
                    // positive scrollY satisfies scrollY <= h, so the bar goes straight to opaque
                    // and the division is never reached.
                    int h = headerHeight - titlebarHeight;
                    if (scrollY <= 0) {
                        //透明
                        titlebarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        // At the top the bar is transparent over the background image, so the
                        // white icons are used. Once it begins to fill with white, the other icon
                        // variants are swapped in.
                        ivBack.setImageResource(R.mipmap.btn_top_back_white);
                        ivShare.setImageResource(R.mipmap.seller_main_icon_white_share);
                        viewTitlebarLine.setVisibility(View.GONE);
                    } else if (scrollY > 0 && scrollY <= h) { //滑动中
                        float scale = (float) scrollY / h;//算出滑动距离比例
                        float alpha = (255 * scale);//得到透明度
                        titlebarLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        ivBack.setImageResource(R.mipmap.btn_top_back_w);
                        ivShare.setImageResource(R.mipmap.seller_main_icon_share);
                        viewTitlebarLine.setVisibility(View.GONE);
                    } else {
                        //不透明
                        titlebarLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        ivBack.setImageResource(R.mipmap.btn_top_back_w);
                        ivShare.setImageResource(R.mipmap.seller_main_icon_share);
                        viewTitlebarLine.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Uses the titlebarHeight that initTitleBar just computed.
        stickynavlayoutLayout.setTopOffset(context, titlebarHeight);

        // Adapters are attached before the requests start, because the callbacks only refill their
        // lists and notify. The pager is built later, from requestShopInfo's success callback.
        initTabs();
        initWorksList();
        initInviteGrid();
        requestShopInfo();
        loadWorks();
        loadInvites();
    }

    @Override
    public void onDestroy() {
        // The location client exists only if initLocation ran, so it is released only when
        // present.
        super.onDestroy();
        EventBusUtil.unregister(this);
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_shop_main;
    }

    private void initTitleBar() {
        // The dimen is treated as status bar plus bar height, and the difference is the bar's own
        // height. Example: dimen 200 px and status bar 72 px give an inner bar of 128 px.
        setTitleBarVisible(false);
        int statusHeight = ImmersionBar.getStatusBarHeight(this);
        int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        int titleBarHeight = statusBarHeight - statusHeight;

        // Below KitKat the outer layout is shrunk to the inner height and that height becomes
        // titlebarHeight. From KitKat on, the full dimen height, status bar included, is used
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) titlebarLayout.getLayoutParams();
            flp.height = titleBarHeight;
            titlebarHeight = titleBarHeight;
        } else {
            titlebarHeight = statusBarHeight;
        }
        // The inner bar always gets the height without the status bar; note the local
        // titleBarHeight differs from the field titlebarHeight only by case.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titlebar.getLayoutParams();
        lp.height = titleBarHeight;
    }

    private void initTabs() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        // One tab per title, in mTitles order.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }

        idStickynavlayoutIndicator.setTabData(mTabEntities);
        idStickynavlayoutIndicator.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap drives the pager, and onPageSelected drives the tab back, which keeps
                // both in step.
                idStickynavlayoutViewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initViewPager() {

        // Precondition: shopInfo is non-null, because of getUid below. Only this first page
        // receives the uid; all three pages receive shopId.
        GluShopMainGluttonFragment fragment0 = new GluShopMainGluttonFragment();
        fragment0.setShopId(shopId);
        fragment0.setUid(shopInfo.getUid());
        fragments.add(fragment0);

        GluShopMainCookbookFragment fragment1 = new GluShopMainCookbookFragment();
        fragment1.setShopId(shopId);
        fragments.add(fragment1);

        GluShopMainCouponFragment fragment2 = new GluShopMainCouponFragment();
        fragment2.setShopId(shopId);
        fragments.add(fragment2);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        idStickynavlayoutViewpager.setAdapter(tabPagerAdapter);
        // Swipes update currentPage and the indicator, the reverse direction of the tab listener
        // in initTabs.
        idStickynavlayoutViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pisition, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pisition) {
                currentPage = pisition;
                idStickynavlayoutIndicator.setCurrentTab(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initWorksList() {
        // Horizontal strip of work thumbnails.
        recyclerviewWorks.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        worksAdapter = new CommonAdapter<GluWorksEntity.ListBean>(context, R.layout.layout_seller_index_works_recyclerview_item, works) {
            @Override
            protected void convert(ViewHolder holder, GluWorksEntity.ListBean listBean, int position) {
                bindItem(holder, listBean, position);
            }

            protected void bindItem(ViewHolder holder, final GluWorksEntity.ListBean listBean, int position) {
                //点击进入作品详情:
                holder.getView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GluSellerProductDetailActivity.start(mContext, listBean.getWorks_id(), shopId);
                    }
                });

                // Only the first file of a work is shown, and a null or empty file list leaves the
                // item's image untouched.
                if (listBean.getFile() != null && listBean.getFile().size() > 0 && listBean.getFile().get(0) != null) {
                    // For ext 2 the cover image is loaded and the play overlay shown; otherwise
                    // save_name is loaded and the overlay hidden. Both branches set visibility
                    // because item views are recycled.
                    if (listBean.getFile().get(0).getExt() == 2) {
                        ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(listBean.getFile().get(0).getCover()), (ImageView) holder.getView(R.id.iv_photo));
                        holder.getView(R.id.iv_play).setVisibility(View.VISIBLE);
                    } else {
                        ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(listBean.getFile().get(0).getSave_name()), (ImageView) holder.getView(R.id.iv_photo));
                        holder.getView(R.id.iv_play).setVisibility(View.GONE);
                    }
                }
            }
        };
        recyclerviewWorks.setAdapter(worksAdapter);
    }


    private void initInviteGrid() {
        // Shares the invites list, so notifyDataSetChanged in loadInvites is enough to refresh the
        // grid.
        inviteAdapter = new ShopInviteAdapter(context, invites);
        expandgridviewInvite.setAdapter(inviteAdapter);
    }

    // 延迟切换到指定的标签页
    public void scrollToPage(final int page) {
        // Returns when the views are not bound. Otherwise the switch is posted to run 100 ms later
        // on the main handler; page is an index in mTitles order.
        if (idStickynavlayoutViewpager == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                idStickynavlayoutViewpager.setCurrentItem(page);
            }
        }, 100);
    }

    private void requestShopInfo() {
        HttpParams params = new HttpParams();
        params.put("shop_id", shopId);

        HttpRequests.postWithParams("http://www.api-host.example/api/shop/info", context.hashCode(), params, new JsonCallback<ResponseBean<ShopInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopInfoEntity>> response) {
                // On success: bind the header, build the pages (now that the uid is known), then
                // remeasure the header, whose content just changed size.
                if (response.body() != null && response.body().data != null) {
                    shopInfo = response.body().data;
                    bindShopInfo();

                    initViewPager();
                    stickynavlayoutLayout.updateTopViewHeight();
                } else {
                    // Without data the pager is never built, so the tabs show without pages.
                    showToast("获取店铺信息失败");
                }
            }

            @Override
            public void onError(Response<ResponseBean<ShopInfoEntity>> response) {
                // An error body's msg is shown only if a body exists; otherwise the failure is
                // silent.
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void bindShopInfo() {
        ImageLoader2.loadUrlWithPlaceholder(context,
                ShopConfig.toFullUrl(shopInfo.getBackground()), ivBackground, R.mipmap.seller_main_bg_back);
        ImageLoader2.loadAvatarUrl(context, ShopConfig.toFullUrl(shopInfo.getShop_sign_pic()), ivPhoto);
        // Only the value 1 shows the badge; INVISIBLE keeps the badge's space in the layout.
        if (shopInfo.is_vip() == 1) {
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.INVISIBLE);
        }
        tvName.setText(shopInfo.getShop_name());
        tvCollect.setText(shopInfo.getCollect_num() + "");

        // Star icon reflects is_collect, where 1 means collected; toggleCollect keeps this icon
        // and the count in sync later.
        if (shopInfo.is_collect() == 1) {
            ivCollect.setImageResource(R.mipmap.seller_main_icon_white_star_pre);
        } else {
            ivCollect.setImageResource(R.mipmap.seller_main_icon_white_star_nor);
        }

        tvPrice.setText("人均价：" + MediaScanner.formatPrice(shopInfo.getPrice_per(), true) + "/人");
        tvOpenTime.setText("营业时间：" + shopInfo.getTime_begin() + " -- " + shopInfo.getTime_end());
        // 类型:

        if (shopInfo.getDishes() != null && shopInfo.getDishes().size() > 0) {
            if (shopInfo.getDishes().size() == 1) {
                tvType1.setVisibility(View.VISIBLE);
                tvType2.setVisibility(View.GONE);

                tvType1.setText(shopInfo.getDishes().get(0).getName());
            } else {
                tvType1.setVisibility(View.VISIBLE);
                tvType2.setVisibility(View.VISIBLE);

                tvType1.setText(shopInfo.getDishes().get(0).getName());
                tvType2.setText(shopInfo.getDishes().get(1).getName());
            }
        } else {
            tvType1.setVisibility(View.GONE);
            tvType2.setVisibility(View.GONE);
        }
        // 地址:
        tvAddress.setText(shopInfo.getProvince() + shopInfo.getCity() + shopInfo.getArea() + shopInfo.getAddress());
        // 电话:
        shopTel = shopInfo.getTel();
        // The shop's uid is handed to the invite adapter so it can tell the shop's own
        // representative apart.
        inviteAdapter.setRepresentId(shopInfo.getUid());
    }

    private void requestNavigationPermission() {
        // Same permission set as checkLocationPermission, but request code 3 sends a grant to
        // openNavigation.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            openNavigation();
        } else {
            EasyPermissions.requestPermissions(this, "请授予导航相关权限", 3, perms);
        }
    }

    private void openNavigation() {
        // Coordinates arrive as strings in shopInfo and are parsed to doubles here.
        String addressText = shopInfo.getProvince() + shopInfo.getCity() + shopInfo.getArea() + shopInfo.getAddress();
        NavigationActivity.start(context, ParseUtils.parseDouble(shopInfo.getLongitude()),
                ParseUtils.parseDouble(shopInfo.getLatitude()), addressText);
    }

    private void loadWorks() {
        HttpParams params = new HttpParams();
        params.put("shop_id", shopId);
        // Only the first page of six is fetched. The "more" row appears when the total count
        // exceeds 6: a count of 10 shows it, a count of 6 hides it.
        params.put("page", 1);
        params.put("page_size", 6);

        HttpRequests.postWithContext(context, "http://www.api-host.example/api/works/getList", context.hashCode(), params, new JsonCallback<ResponseBean<GluWorksEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluWorksEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        llWorks.setVisibility(View.VISIBLE);
                        works.clear();
                        works.addAll(response.body().data.getList());
                        worksAdapter.notifyDataSetChanged();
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
                // Called on both outcomes, because showing or hiding llWorks changes the header
                // height.
                stickynavlayoutLayout.updateTopViewHeight();
            }

            @Override
            public void onError(Response<ResponseBean<GluWorksEntity>> response) {
                super.onError(response);
                llWorks.setVisibility(View.GONE);
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void loadInvites() {
        HttpParams params = new HttpParams();
        params.put("shop_id", shopId);

        HttpRequests.postWithContext(context, "http://www.api-host.example/api/endorsement_location/shop_endorsement", context.hashCode(), params, new JsonCallback<ResponseBean<GluShopMainEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluShopMainEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        llInvite.setVisibility(View.VISIBLE);
                        invites.clear();
                        invites.addAll(response.body().data.getList());
                        // Cap of 9 - 2 = 7. When the total exceeds 7 and at least 7 entries came
                        // back, the last entry is swapped for a type 1 bean and the length stays
                        // the same. Example: count 12 with 7 returned leaves 6 real entries plus
                        // the type 1 entry; with count 7 nothing changes.
                        if (response.body().data.getCount() > (9 - 2) && invites.size() >= (9 - 2)) {
                            invites.remove(invites.size() - 1);
                            GluShopMainEntity.ListBean bean = new GluShopMainEntity.ListBean();
                            bean.setType(1);
                            invites.add(bean);
                        }
                        inviteAdapter.notifyDataSetChanged();
                    } else {
                        llInvite.setVisibility(View.GONE);
                    }
                } else {
                    llInvite.setVisibility(View.GONE);
                }
                // Remeasures for the same reason as in loadWorks.
                stickynavlayoutLayout.updateTopViewHeight();
            }

            @Override
            public void onError(Response<ResponseBean<GluShopMainEntity>> response) {
                super.onError(response);
                llInvite.setVisibility(View.GONE);
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_phone, R.id.ll_more, R.id.iv_photo, R.id.iv_share, R.id.tv_sign_appraise,
            R.id.ll_collect, R.id.ll_userinfo, R.id.tv_address})
    public void onViewClicked(View view) {
        // Actions that need shopInfo do nothing until it has loaded; the back, phone, shop-info
        // and more buttons work right away.
        switch (view.getId()) {
            case R.id.tv_address:
                if (shopInfo != null) {
                    requestNavigationPermission();
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_phone:
                callShop();
                break;
            case R.id.iv_photo:
                if (shopInfo != null) {
                    ImageGalleryActivity.start(context, ShopConfig.toFullUrl(shopInfo.getShop_sign_pic()));
                }
                break;
            case R.id.ll_userinfo:
                GluShopInfoActivity.start(context, shopId);
                break;
            case R.id.ll_collect:
                if (shopInfo != null) {
                    toggleCollect();
                }
                break;
            case R.id.iv_share:
                if (shopInfo != null) {
                    new ShareDialog(context,
                            shopInfo.getShare_title(),
                            shopInfo.getShare_sub_title(),
                            shopInfo.getShare_icon(),
                            shopInfo.getShare_url()).show();
                }
                break;
            case R.id.tv_sign_appraise:
                if (shopInfo != null) {
                    // The loading indicator stays up through the whole chain: comment check,
                    // permissions, location and checkInShop. It is dismissed on failure, when
                    // storage is missing, or when checkInShop answers.
                    showLoading();
                    ApiService.canComment(hashCode(), new ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer data) {
                            // The returned Integer is ignored; success alone moves on to the
                            // permission check.
                            checkLocationPermission();
                        }

                        @Override
                        public void onFailure(String msg) {
                            dismissLoading();
                            showToast(msg);
                        }
                    });
                }
                break;
            case R.id.ll_more:
                // Works id 0 together with the shop id is what the "more" row opens.
                GluSellerProductDetailActivity.start(context, 0, shopId);
                break;
            default:
                break;
        }
    }

    private void toggleCollect() {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("shop_id", shopId);

        String url;
        // Endpoint depends on the current state: uncollect when is_collect is 1, collect
        // otherwise.
        if (shopInfo.is_collect() == 1) {
            url = "http://www.api-host.example/api/shop/uncollect";
        } else {
            url = "http://www.api-host.example/api/shop/collect";
        }

        HttpRequests.postWithContext(context, url, context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                if (response.body() != null) {
                    showToast(response.body().msg);
                    // On success the local state is flipped instead of refetched. For example,
                    // collected with count 5 becomes uncollected with 4, and the star icon and
                    // text follow.
                    if (shopInfo.is_collect() == 1) {
                        shopInfo.set_collect(0);
                        ivCollect.setImageResource(R.mipmap.seller_main_icon_white_star_nor);
                        shopInfo.setCollect_num(shopInfo.getCollect_num() - 1);
                    } else {
                        shopInfo.set_collect(1);
                        ivCollect.setImageResource(R.mipmap.seller_main_icon_white_star_pre);
                        shopInfo.setCollect_num(shopInfo.getCollect_num() + 1);
                    }
                    tvCollect.setText(shopInfo.getCollect_num() + "");

                    // Event code 112 carries the shop id, the new flag and the new count, so
                    // subscribers elsewhere can mirror the change.
                    EventBusEntity busEntity = new EventBusEntity();
                    busEntity.shop_id = shopId;
                    busEntity.is_collect = shopInfo.is_collect();
                    busEntity.collect_num = shopInfo.getCollect_num();
                    EventBusUtil.post(new EventBusEvent(112, busEntity));
                } else {
                    // A success response with no body is reported as a failure, and the local
                    // state is left unchanged.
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

    private void checkInShop() {
        HttpParams params = new HttpParams();
        params.put("shop_id", shopId);
        // These may still be 0.0, or an older fix, when location failed or permission was denied,
        // because the onPermissionsDenied path calls this too.
        params.put("longitude", longitude);
        params.put("latitude", latitude);

        HttpRequests.postWithContext(context, "http://www.api-host.example/api/shop/inShop", context.hashCode(), params, new JsonCallback<ResponseBean<InShopEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<InShopEntity>> response) {
                dismissLoading();
                if (response.body() != null && response.body().data != null) {
                    // Only in_shop == 1 opens the comment screen; any other value shows the
                    // not-in-shop toast.
                    if (response.body().data.getIn_shop() == 1) {

                        GluWantCommentActivity.start(context, shopId, shopInfo.getShop_name());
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

    private void callShop() {
        // Request code 1 routes a grant back to the call and a denial to a toast.
        String[] perms = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            MediaScanner.callPhone(context, null, shopTel);
        } else {
            EasyPermissions.requestPermissions(this, "请授予拨打电话权限", 1, perms);
        }
    }

    /**
     * Created by initLocation, replaced on each call, and released in onDestroy.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    private String province, city, district, address;

    /**
     * 初始化高德定位
     */
    public void initLocation() {
        try {
            // Destroys any previous client first, so only one listener is active when review is
            // tapped again.
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation loc) {
                    try {
                        // Whether or not the fix succeeds, the callback stops location updates and
                        // calls checkInShop. On failure the coordinates keep their previous
                        // values.
                        if (null != loc) {
                            //解析定位结果
                            if (loc.getErrorCode() == 0) {
                                province = loc.getProvince();
                                city = loc.getCity();
                                district = loc.getDistrict();
                                address = loc.getAddress();
                                longitude = loc.getLongitude();
                                latitude = loc.getLatitude();
                            } else {
                                showToast("定位失败");
                            }
                        } else {
                            showToast("定位失败");
                        }
                        // Stopping after the first callback turns the 2000 ms interval into a
                        // single fix; checkInShop then closes the loading indicator.
                        locationClient.stopLocation();
                        checkInShop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //设置定位参数
            locationOption = new AMapLocationClientOption();
            // High accuracy mode with address lookup and a 10 s HTTP timeout.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setInterval(2000);
            locationOption.setNeedAddress(true);
            locationOption.setHttpTimeOut(10000);
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            // Location starts only if external storage is mounted; otherwise the indicator is
            // closed and the chain ends with a toast.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                initLocation();
            } else {
                dismissLoading();
                showToast("没有外部存储");
            }
        } else {
            // Request code 2; the result arrives in onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "请授予定位相关权限", 2, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions calls this with the subset granted. Code 1 calls the shop directly.
        if (requestCode == 1) {
            MediaScanner.callPhone(context, null, shopTel);
        } else if (requestCode == 2) {
            // Code 2 rechecks all five permissions because the grant may be partial, and starts
            // location only when all are held.
            if (EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
                initLocation();
            }
        } else if (requestCode == 3) {
            openNavigation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1) {
            showToast("没有拨打电话权限");
        } else if (requestCode == 2) {
            showToast("没有定位相关权限");
            checkInShop();
        }
        // For any request code, a permanent denial opens the dialog that leads to app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which calls the two callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * <p>接收eventbus</p>
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent eventBusEvent) {
        // Code 107 switches to the second tab, index 1 in mTitles; the MAIN thread mode delivers
        // the event on the UI thread.
        if (eventBusEvent.getCode() == 107) {
            scrollToPage(1);
        }
    }

}
