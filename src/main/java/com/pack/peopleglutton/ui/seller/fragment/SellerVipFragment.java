/*
 * Shows a seller's VIP membership and sells upgrades to it. initView sets up a retrying page
 * layout and a price grid. loadVipInfo then fetches the membership, and showVipInfo fills the
 * header and price options, preselecting the first. Tapping open shows PayDialog. The chosen
 * payType goes through a permission check for Alipay, or straight to createOrder for WeChat, and
 * the order response stores rechargeId. Alipay's callback, or onResume after WeChat, calls
 * queryPayResult, which reloads the membership on success. EventBus is registered in initView and
 * unregistered in onDestroy.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.pagelayout.PageLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseFragment;
import com.pack.peopleglutton.dialog.PayDialog;
import com.pack.peopleglutton.entity.PayEntity;
import com.pack.peopleglutton.entity.SellerVipEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.pay.AlipayHelper;
import com.pack.peopleglutton.ui.seller.adapter.VipPriceAdapter;
import com.pack.peopleglutton.widget.ExpandGridView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SellerVipFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.titlebar)
    TitleBarLayout titlebar;
    @BindView(R.id.titlebar_layout)
    RelativeLayout titlebarLayout;
    @BindView(R.id.sv_content)
    ScrollView svContent;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_type)
    LinearLayout llType;
    @BindView(R.id.expandgridview_type)
    ExpandGridView expandgridviewType;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    /**
     * Wraps svContent so it can switch between the loading state, the error state with retry, and
     * the content.
     */
    PageLayout pageLayout;

    private PayDialog payTypeDialog;
    private SellerVipEntity vipInfo;
    /**
     * This same list object is handed to VipPriceAdapter, so it is only ever cleared and refilled,
     * never reassigned.
     */
    private List<SellerVipEntity.PriceBean> priceList = new ArrayList<>();//升级会员模板
    private VipPriceAdapter priceAdapter;
    /**
     * priceId and price hold the selected option and are what createOrder sends. They stay at 0
     * and null until a price list has been shown.
     */
    private int priceId;
    private String price;
    // 1 = 支付宝, 2 = 微信
    private int payType = 0;
    /**
     * Order id returned by createOrder; queryPayResult sends it so the server can report whether
     * payment completed.
     */
    private String rechargeId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_seller_vip;
    }

    /**
     * Order matters here. pageLayout must exist before loadVipInfo calls showLoading, and the
     * adapter must be attached before the load so that showVipInfo's notify reaches it.
     */
    @Override
    protected void initView(View rootView) {
        EventBusUtil.register(this);

        adjustTitleBarHeight();

        pageLayout = new PageLayout.Builder(context)
                .initPage(svContent)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadVipInfo();
                    }
                })
                .create();

        expandgridviewType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // Keeps a single selection. Every option is cleared before the tapped one is
                    // marked, e.g. tapping position 2 of three leaves only that one with isSelect
                    // 1, and its id and price become the ones ordered.
                    for (SellerVipEntity.PriceBean bean : priceList) {
                        bean.setIsSelect(0);
                    }
                    priceList.get(pos).setIsSelect(1);
                    priceId = priceList.get(pos).getId();
                    price = priceList.get(pos).getPrice();
                    priceAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        priceAdapter = new VipPriceAdapter(context, priceList);
        expandgridviewType.setAdapter(priceAdapter);

        loadVipInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // WeChat payment completes in another app, so returning to this fragment is the cue to
        // check the result. payType is cleared first so later resumes don't query again.
        if (payType == 2 && !TextUtils.isEmpty(rechargeId)) {
            payType = 0;
            queryPayResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * 根据状态栏高度调整标题栏高度
     */
    private void adjustTitleBarHeight() {
        // Height is the dimension minus the device's real status bar height, e.g. a 70px dimension
        // and a 25px status bar give 45px.
        int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(getActivity());

        // Below KitKat the outer layout is resized too. That cast needs its parent to be a
        // LinearLayout, just as the titlebar cast below needs a RelativeLayout parent.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titlebarLayout.getLayoutParams();
            layoutParams.height = statusBarHeight;
        }

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) titlebar.getLayoutParams();
        layoutParams2.height = statusBarHeight;
    }

    /**
     * 查询会员信息
     */
    private void loadVipInfo() {
        // Shows loading first. A null body or missing data is shown as the error page, whose retry
        // calls this method again. The fragment context's hash code is passed as the request tag.
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        params.put("type", 2);
        HttpRequests.request(context, "https://www.shop-api.example/api/user/vip_info", context.hashCode(), params, new JsonCallback<ResponseBean<SellerVipEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerVipEntity>> response) {
                if (response.body() == null || response.body().data == null) {
                    pageLayout.showError();
                    return;
                }
                pageLayout.hide();
                vipInfo = response.body().data;
                showVipInfo();
            }

            @Override
            public void onError(Response<ResponseBean<SellerVipEntity>> response) {
                super.onError(response);
                pageLayout.showError();
                // The error page appears even without a body; the server's msg is toasted only
                // when a body came back.
                if (response.body() == null)
                    return;
                ToastUtils.showToast(response.body().msg);
            }
        });
    }

    /**
     * 显示会员信息
     */
    private void showVipInfo() {
        ImageLoader2.loadRoundedUrlWithColor(context, ShopConfig.toFullUrl(vipInfo.getPic()), ivImage, R.mipmap.head_default);
        tvName.setText(vipInfo.getShop_name());
        tvTime.setText(new StringBuilder().append("VIP（").append(vipInfo.getEnd_time()).append("）").toString());
        tvTip.setText(vipInfo.getDesc());

        // A null or empty price list hides the option block and leaves priceId and price as they
        // were.
        if (vipInfo.getPrice() == null || vipInfo.getPrice().size() <= 0) {
            llType.setVisibility(View.GONE);
        } else {
            llType.setVisibility(View.VISIBLE);
            priceList.clear();
            priceList.addAll(vipInfo.getPrice());
            // The first option is preselected so a price and id are set before the user taps
            // anything.
            priceList.get(0).setIsSelect(1);
            priceId = priceList.get(0).getId();
            price = priceList.get(0).getPrice();
            priceAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.tv_open)
    public void onViewClicked() {
        // The dialog is created once and reused, but its money and listener are set again on every
        // tap.
        if (payTypeDialog == null)
            payTypeDialog = new PayDialog(context);
        payTypeDialog.setMoney(price)
                .setPayListener(new PayDialog.PayListener() {
                    @Override
                    public boolean onPay(int payType) {
                        // Stored on the fragment because createOrder's response reads it to choose
                        // between Alipay and WeChat.
                        SellerVipFragment.this.payType = payType;
                        if (payType == 1) {
                            checkPermissionsAndPay();
                        } else {
                            createOrder("wxpay");
                        }
                        return false;
                    }
                })
                .show();
    }

    private void checkPermissionsAndPay() {
        // Creating an Alipay order requires all three permissions plus mounted external storage.
        // Otherwise a request with code 1 is made, and onPermissionsGranted calls this method
        // again.
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                return;
            }
            createOrder("alipay");
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写手机状态和读写文件权限", 1, perms);
        }
    }

    /**
     * 创建充值订单
     */
    private void createOrder(String payWay) {
        // Sends the selected priceId and price with the pay way. The response is dropped silently
        // when data or its sign is missing. Otherwise rechargeId is saved before paying so
        // queryPayResult can use it.
        showLoading();
        HttpParams params = new HttpParams();
        params.put("pay_way", payWay);
        params.put("price", price);
        params.put("id", priceId);
        HttpRequests.request(context, "https://www.shop-api.example/api/user/buy_vip_create_order", context.hashCode(), params, new JsonCallback<ResponseBean<PayEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<PayEntity>> response) {
                dismissLoading();
                if (response.body() == null || response.body().data == null || response.body().data.getSign() == null)
                    return;
                rechargeId = response.body().data.getRecharge_id();
                // Alipay takes the inner sign string; WeChat takes the whole sign bean with its
                // separate fields.
                if (payType == 1) {
                    payWithAlipay(response.body().data.getSign().getSign());
                } else {
                    payWithWechat(response.body().data.getSign());
                }
            }

            @Override
            public void onError(Response<ResponseBean<PayEntity>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() == null)
                    return;
                ToastUtils.showToast(response.body().msg);
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void payWithAlipay(String orderInfo) {
        // Success and failure both call queryPayResult, so the server's answer, not the SDK
        // callback, decides the outcome.
        AlipayHelper.pay(orderInfo, getActivity(), new AlipayHelper.AlipayCallback() {
            @Override
            public void onSuccess() {
                queryPayResult();
            }

            @Override
            public void onFailure() {
                queryPayResult();
            }
        });
    }

    /**
     * 微信支付
     */
    private void payWithWechat(PayEntity.SignBean bean) {
        // Builds a PayReq from server-signed fields; timeStamp becomes a string by concatenation.
        // No result comes back here, so the outcome is checked in onResume.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = bean.getAppId();
        req.partnerId = bean.getPartnerId();
        req.prepayId = bean.getPrepayId();
        req.nonceStr = bean.getNonceStr();
        req.timeStamp = bean.getTimeStamp() + "";
        req.packageValue = bean.getPackageX();
        req.sign = bean.getSign();
        api.sendReq(req);
    }

    /**
     * 查询充值结果
     */
    private void queryPayResult() {
        // Any successful response counts as a purchase, since the body is not inspected. It
        // toasts, posts event code 11 and reloads the membership.
        showLoading();
        HttpParams params = new HttpParams();
        params.put("recharge_id", rechargeId);
        HttpRequests.request(context, "https://www.shop-api.example/api/call_back/query_work", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                showToast("购买成功");
                EventBusUtil.post(new EventBusEvent(11));
                dismissLoading();
                loadVipInfo();
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() == null)
                    return;
                ToastUtils.showToast(response.body().msg);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
        // Code 1 is the Alipay permission request. All three permissions are checked again because
        // this callback can report a partial grant.
        if (i == 1 && EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkPermissionsAndPay();
        }
    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        showToast("没有读写手机状态和读写文件权限");
        // If a denial is permanent, the app settings dialog is offered, since the system will no
        // longer prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs on the main thread so loadVipInfo can touch views. Codes 5 and 11 both reload the
     * membership; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent messageEvent) {
        switch (messageEvent.getCode()) {
            case 5:
                loadVipInfo();
                break;
            case 11:
                loadVipInfo();
                break;
        }
    }
}
