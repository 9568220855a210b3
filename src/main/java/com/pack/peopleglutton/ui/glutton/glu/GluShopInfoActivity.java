/*
 * Shows one shop's detail page. `start` puts the shop id into the intent, and `initData` reads it
 * back, sizes the title bar, and wraps the scroll content in a `PageLayout` that shows loading and
 * error states and offers a retry. `initData` then calls `loadShopInfo`, which posts `shop_id` to
 * the server. A successful response is stored in `shopInfo` and drawn by `showShopInfo`; a failed
 * one shows the error state, and a retry runs the same request again. A scroll listener fades the
 * title bar from transparent to opaque white across the header height and swaps its icons. Sharing
 * only works once `shopInfo` has loaded.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.MediaScanner;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.widget.pagelayout.PageLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.ShareDialog;
import com.pack.peopleglutton.entity.ShopInfoEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;

/**
 * 餐馆详情
 */
public class GluShopInfoActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.rl_titlebar)
    RelativeLayout titlebar;
    @BindView(R.id.view_titlebar_line)
    View viewTitlebarLine;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.ll_userinfo)
    LinearLayout llUserinfo;
    @BindView(R.id.rl_titlebar_layout)
    RelativeLayout titlebarLayout;

    @BindView(R.id.content_sv)
    NestedScrollView contentSv;

    /**
     * `headerHeight` is 173dp in pixels and `statusBarHeight` is set by `initTitleBar`. Their
     * difference is the scroll distance over which the title bar fades in.
     */
    private int headerHeight, statusBarHeight;
    /**
     * Built in `initData` around `contentSv`, so `loadShopInfo` must not run before that point.
     */
    PageLayout pageLayout;

    /**
     * Stays null until the first successful response, which is why `onViewClicked` checks it
     * before sharing.
     */
    private ShopInfoEntity shopInfo;
    /**
     * Taken from the "shop_id" extra and sent unchanged on every load and retry; it is 0 if the
     * extra was never set.
     */
    private int shopId;

    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_carpart)
    TextView tvCarpart;
    @BindView(R.id.tv_open_time)
    TextView tvOpenTime;
    @BindView(R.id.tv_average_price)
    TextView tvAveragePrice;
    @BindView(R.id.tv_type)
    TextView tvType;

    /**
     * Opens the page for one shop by passing its id as the "shop_id" extra, which `initData` reads
     * back under the same key.
     */
    public static void start(Context context, int shopId) {
        Intent intent = new Intent(context, GluShopInfoActivity.class);
        intent.putExtra("shop_id", shopId);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing extra falls back to 0, and that value is still sent to the server as
        // `shop_id`.
        shopId = getIntent().getIntExtra("shop_id", 0);
        // Must run before the scroll listener fires, because it sets `statusBarHeight`, which the
        // listener subtracts from `headerHeight`.
        initTitleBar();
        // The retry listener calls `loadShopInfo` again, so the error state can reload the same
        // `shopId` without recreating the screen.
        pageLayout = new PageLayout.Builder(this).setContent(contentSv).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadShopInfo();
            }
        }).create();

        headerHeight = DimenUtil.dp2px(context, 173.0F);

        contentSv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any exception while restyling the bar is printed and swallowed, so scrolling
                // itself keeps working.
                try {
                    // Example: if `headerHeight` is 500 and `statusBarHeight` is 100, `baseHeight`
                    // is 400. Then `scrollY` 100 gives scale 0.25 and alpha 63, because 63.75 is
                    // cut to 63 by the int cast.
                    int baseHeight = headerHeight - statusBarHeight;
                    // At the top, or on an overscroll below it, the bar is fully transparent with
                    // the white icon set and no divider line.
                    if (scrollY <= 0) {
                        titlebarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        ivBack.setImageResource(R.mipmap.btn_top_back_white);
                        ivShare.setImageResource(R.mipmap.seller_main_icon_white_share);
                        viewTitlebarLine.setVisibility(View.GONE);
                    } else if (scrollY > 0 && scrollY <= baseHeight) {
                        // The float cast is needed because integer division would give 0 for every
                        // `scrollY` below `baseHeight`, so the bar would stay transparent.
                        float scale = (float) scrollY / baseHeight;
                        float alpha = 255 * scale;
                        titlebarLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        ivBack.setImageResource(R.mipmap.btn_top_back_w);
                        ivShare.setImageResource(R.mipmap.seller_main_icon_share);
                        viewTitlebarLine.setVisibility(View.GONE);
                    } else {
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

        loadShopInfo();
    }

    /**
     * Hides the base title bar and sizes this screen's own one. `height` is the
     * `titlebar_statusbar_height` dimension minus the real status bar; for example, 73px minus
     * 25px gives 48px. `titlebar` always gets that reduced height. Below KitKat, `titlebarLayout`
     * and `statusBarHeight` also use it; from KitKat on, `statusBarHeight` is the full dimension.
     */
    private void initTitleBar() {
        setTitleBarVisible(false);
        int height = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        int statusbarHeight = ImmersionBar.getStatusBarHeight(this);
        height = height - statusbarHeight;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The cast assumes `titlebarLayout` sits inside a `RelativeLayout`; any other parent
            // type throws `ClassCastException` here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titlebarLayout.getLayoutParams();
            layoutParams.height = height;
            statusBarHeight = height;
        } else {
            statusBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        }
        // The same cast assumption applies to `titlebar`, whose height is set on every API level.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) titlebar.getLayoutParams();
        layoutParams2.height = height;
    }

    private void loadShopInfo() {
        // The loading state covers the content until one of the two callbacks below replaces it
        // with content or an error.
        pageLayout.showLoading();

        HttpParams httpParams = new HttpParams();
        httpParams.put("shop_id", shopId);

        HttpRequests.postWithParams("http://www.shopapp.example/api/shop/info", context.hashCode(), httpParams, new JsonCallback<ResponseBean<ShopInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopInfoEntity>> response) {
                // A response without a body or without data counts as a failure, so showShopInfo
                // only runs with a loaded shopInfo.
                if (response.body() != null && response.body().data != null) {
                    // The overlay is hidden first, so the content is already visible when
                    // `showShopInfo` fills it.
                    pageLayout.hide();
                    shopInfo = response.body().data;
                    showShopInfo();
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<ShopInfoEntity>> response) {
                // The error state always shows; a toast with the server message is added only when
                // the error response has a body.
                pageLayout.showError();
                if (response.body() != null)
                    ToastUtils.showToast(response.body().msg);
            }
        });
    }

    /**
     * Needs a non-null `shopInfo`; it is only called from `onSuccess`, right after that field is
     * assigned.
     */
    private void showShopInfo() {
        ImageLoader2.loadUrlWithPlaceholder(context, ShopConfig.toFullUrl(shopInfo.getBackground()), ivBackground, R.mipmap.seller_main_bg_back);
        ImageLoader2.loadAvatarUrl(context, ShopConfig.toFullUrl(shopInfo.getShop_sign_pic()), ivPhoto);

        // Only the value 1 shows the VIP badge. Any other value makes it `INVISIBLE`, so the
        // header keeps its layout space.
        if (shopInfo.is_vip() == 1) {
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.INVISIBLE);
        }
        tvName.setText(shopInfo.getShop_name());
        // Appending "" turns the numeric count into text, so `setText` does not treat it as a
        // resource id. The same applies to the parking count below.
        tvCollect.setText(shopInfo.getCollect_num() + "");

        // The four address parts are joined with no separator, in the order province, city, area,
        // street.
        tvAddress.setText(shopInfo.getProvince() + shopInfo.getCity() + shopInfo.getArea() + shopInfo.getAddress());
        tvPhone.setText(shopInfo.getTel());
        tvCarpart.setText(shopInfo.getParking_num() + "");
        // The start and end times are joined by a spaced dash, for example "09:00 — 21:00".
        tvOpenTime.setText(shopInfo.getTime_begin() + " — " + shopInfo.getTime_end());
        tvAveragePrice.setText(MediaScanner.formatPrice(shopInfo.getPrice_per(), false));
        // A null or empty dish list hides `tvType`. One dish shows its name. Two or more show only
        // the first two names, separated by three spaces; the rest are dropped.
        if (shopInfo.getDishes() != null && shopInfo.getDishes().size() > 0) {
            if (shopInfo.getDishes().size() == 1) {
                tvType.setVisibility(View.VISIBLE);
                tvType.setText(shopInfo.getDishes().get(0).getName());
            } else {
                tvType.setVisibility(View.VISIBLE);
                tvType.setText(shopInfo.getDishes().get(0).getName() + "   " + shopInfo.getDishes().get(1).getName());
            }
        } else {
            tvType.setVisibility(View.GONE);
        }

        updateTitlebarIfHidden();
    }

    /**
     * Acts only when `ivShare` is `GONE`. In that case it resets the bar to transparent with white
     * icons and makes `ivShare` visible; otherwise it leaves the bar as the scroll listener set
     * it.
     */
    private void updateTitlebarIfHidden() {
        if (ivShare.getVisibility() == View.GONE) {
            titlebarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
            ivBack.setImageResource(R.mipmap.btn_top_back_white);
            ivShare.setImageResource(R.mipmap.seller_main_icon_white_share);
            ivShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_shop_info;
    }


    /**
     * Back closes the screen through `onBackPressed`. Share opens a `ShareDialog` built from the
     * shop's share title, subtitle, icon and URL; before the first successful load, share taps do
     * nothing.
     */
    @OnClick({R.id.iv_back, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                if (shopInfo != null) {
                    ShareDialog shareDialog = new ShareDialog(context, shopInfo.getShare_title(), shopInfo.getShare_sub_title(), shopInfo.getShare_icon(), shopInfo.getShare_url());
                    shareDialog.show();
                }
                break;
        }
    }
}
