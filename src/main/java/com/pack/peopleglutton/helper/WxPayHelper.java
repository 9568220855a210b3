/*
 * Sends a WeChat Pay request built from server-supplied payment parameters: pay creates and
 * registers a WeChat API client, fills a fresh PayReq and hands it to WeChat.
 */
package com.pack.peopleglutton.helper;

import android.app.Activity;

import com.pack.peopleglutton.entity.PayParamsEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信支付帮助类
public class WxPayHelper {
    private static WxPayHelper instance;
    private IWXAPI api;
    private PayReq request;
    private WxPayHelper() {
    }
    public static WxPayHelper getInstance() {
        if (instance == null) {
            instance = new WxPayHelper();
        }
        return instance;
    }
    /**
     * A new client and request are created on every call. request must exist before
     * buildPayRequest runs, because that method writes into the field; its return value is not
     * used.
     */
    public void pay(Activity activity, PayParamsEntity result) {
        api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        request = new PayReq();
        buildPayRequest(result);
        api.sendReq(request);
    }

    private PayReq buildPayRequest(PayParamsEntity result) {
        request.appId = result.getAppId();
        request.partnerId = result.getPartnerId();
        request.prepayId = result.getPrepayId();
        // packageValue is a constant rather than a value from result, and timeStamp is converted
        // to a String.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = result.getNonceStr();
        request.timeStamp = result.getTimeStamp()+"";
        request.sign = result.getSign();
        return request;
    }
}
