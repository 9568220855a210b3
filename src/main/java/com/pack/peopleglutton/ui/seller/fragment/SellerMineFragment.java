/*
 * Shows the seller's own profile page and routes its entries to other seller screens. initView
 * wraps the scroll view in a PageLayout, starts the shop-info request and subscribes to the event
 * bus. A non-null response hides the overlay and fills the header, reading every shown value from
 * UserPrefs. A failure shows the error page, whose retry runs the same load again. Events with
 * code 5 or 11 reload the page only while the stored fans number is nonzero, and the subscription
 * lasts until onDestroy.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBusUtils;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.widget.glideimageview.GlideImageView;
import com.caltezo.widget.pagelayout.PageLayout;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.BaseFragment;
import com.pack.peopleglutton.entity.ShopInfoEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellAdListActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCerActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCollectMeActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellDetailActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellMyCallActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellRecomMeActivity;
import com.pack.peopleglutton.ui.sys.AboutActivity;
import com.pack.peopleglutton.ui.user.SettingActivity;

import org.greenrobot.eventbus.Subscribe;

public class SellerMineFragment extends BaseFragment implements PageLayout.OnRetryClickListener {

    @BindView(R.id.iv_sell_shop_pic)
    GlideImageView ivShopPic;
    @BindView(R.id.iv_vip_flag)
    ImageView ivVipFlag;
    @BindView(R.id.iv_me_head_bg)
    GlideImageView ivSellBg;
    @BindView(R.id.tv_vip_buy)
    TextView tvVipBuy;
    @BindView(R.id.tv_sller_user_name)
    TextView tvBuyerUserName;
    @BindView(R.id.tv_user_desc)
    TextView tvUserDesc;
    @BindView(R.id.tv_seller_out_date_time)
    TextView tvSellVipOutDateTime;

    @BindView(R.id.root)
    NestedScrollView root;
    @BindView(R.id.lly_user_info_1)
    View llyUserInfoContainer;

    /**
     * Created in initView and used by every load, so loadShopInfo cannot run before initView has
     * set it.
     */
    private PageLayout pageLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_seller_mine;
    }

    @Override
    protected void initView(View rootView) {
        // initPage(root) makes the scroll view the content that is swapped with the loading and
        // error states; this has to come before loadShopInfo, which calls showLoading at once.
        pageLayout = new PageLayout.Builder(context)
                .initPage(root)
                .setOnRetryListener(this)
                .create();
        loadShopInfo();
        // Registration comes after the first request has started, and it is undone in onDestroy
        // rather than when the view goes away.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent event) {
        // Both conditions must hold: code 11 with a fans number of 0 does nothing, while code 5
        // with a fans number of 3 reloads.
        if ((event.getCode() == 5 ||
                event.getCode() == 11) &&
                UserPrefs.getFansNum() != 0) {
            loadShopInfo();
        }
    }

    private void loadShopInfo() {
        pageLayout.showLoading();
        ApiService.getShopInfo(hashCode(), new ResultCallback<ShopInfoEntity>() {
            @Override
            public void onSuccess(ShopInfoEntity response) {
                // Only null is checked here; bindShopInfo takes its values from UserPrefs, so
                // those must already hold the shop data when this callback runs.
                if (response != null) {
                    pageLayout.hide();
                    bindShopInfo();
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onFailure(String message) {
                // The loading state is dismissed, then the error page is shown with a retry button
                // wired to onRetry, and the server message appears as a toast.
                dismissLoading();
                pageLayout.showError();
                showToast(message);
            }
        });
    }

    private void bindShopInfo() {
        // The stored sign-picture path goes through ShopConfig.toFullUrl before loading; the
        // preview click builds the same URL.
        ivShopPic.loadAvatar(ShopConfig.toFullUrl(UserPrefs.getShopSignPic()));
        // If the background cannot be loaded, the bg_sell_head resource is shown instead.
        ivSellBg.loadImageOrDefault(ShopConfig.toFullUrl(UserPrefs.getBackground()), R.mipmap.bg_sell_head);
        tvBuyerUserName.setText(UserPrefs.getShopName());
        tvSellVipOutDateTime.setText(String.format("%s到期", UserPrefs.getVipEndTime()));
        // Set visible first so a later rebind after certification shows the container again; it
        // is hidden only while not certified.
        llyUserInfoContainer.setVisibility(View.VISIBLE);
        if (UserPrefs.isNotCertified()) {
            llyUserInfoContainer.setVisibility(View.GONE);
        }
        // The collect count is shown as plain text and hidden unless positive: 0 hides the view,
        // and 7 shows "7".
        tvUserDesc.setText(String.valueOf(UserPrefs.getCollectNum()));
        tvUserDesc.setVisibility(UserPrefs.getCollectNum() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * One handler serves ten view ids; an id listed here without a matching case below would be
     * bound but would do nothing when clicked.
     */
    @OnClick({R.id.tv_my_shop_ad, R.id.tv_my_setting, R.id.tv_my_about,
            R.id.tv_my_cer, R.id.tv_my_recom, R.id.tv_ad_pp, R.id.iv_me_head_bg,
            R.id.tv_user_desc, R.id.tv_vip_buy, R.id.iv_sell_shop_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_my_shop_ad:
                //店铺广告
                NavigationUtils.startActivity(context, SellAdListActivity.class);
                break;
            case R.id.tv_my_setting:
                //设置
                NavigationUtils.startActivity(context, SettingActivity.class);
                break;
            case R.id.tv_my_about:
                //关于
                NavigationUtils.startActivity(context, AboutActivity.class);
                break;
            case R.id.tv_my_cer:
                //认证
                NavigationUtils.startActivity(context, SellCerActivity.class);
                break;
            case R.id.tv_my_recom:
                //推荐
                NavigationUtils.startActivity(context, SellRecomMeActivity.class);
                break;
            case R.id.tv_ad_pp:
                //广告联系
                NavigationUtils.startActivity(context, SellMyCallActivity.class);
                break;
            case R.id.iv_me_head_bg:
                //店铺详情
                NavigationUtils.startActivity(context, SellDetailActivity.class);
                break;
            case R.id.tv_user_desc:
                //关注我的
                NavigationUtils.startActivity(context, SellCollectMeActivity.class);
                break;
            case R.id.tv_vip_buy:
                //去购买vip
                if (context != null && context instanceof SellerMainActivity) {
                    ((SellerMainActivity) context).selectTab(1);
                }
                break;
            case R.id.iv_sell_shop_pic:
                //预览图片
                ImageGalleryActivity.start(context, ShopConfig.toFullUrl(UserPrefs.getShopSignPic()));
                break;
        }
    }

    @Override
    public void onRetry() {
        // Retry repeats the whole load, including showLoading, so the loading state replaces the
        // error page.
        loadShopInfo();
    }
}
