/*
 * Static helpers that send GET or POST requests through OkGo and hand the response to a
 * JsonCallback. Every request carries a header set that buildHeaders creates fresh on each call,
 * so the signature and token reflect the values and session at that moment. The overloads differ
 * only in whether HttpParams are attached. post and request are thin forwarders to postWithContext
 * or postWithParams.
 */
package com.pack.peopleglutton.api;

import android.content.Context;

import com.caltezo.cache.AesCipher;
import com.caltezo.cache.AppUtil;
import com.caltezo.http.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.helper.UserSession;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class HttpRequests {
    /**
     * GET whose params go out as query parameters. The tag is stored on the request so OkGo can
     * later group or cancel requests by it.
     */
    public static <T> void getWithContext(Context context, String url, Object tag, HttpParams params, JsonCallback<T> callback) {
        OkGo.<T>get(url).tag(tag).params(params).headers(buildHeaders()).execute(callback);
    }

    public static <T> void getWithParams(String url, Object tag, HttpParams params, JsonCallback<T> callback) {
        OkGo.<T>get(url).tag(tag).params(params).headers(buildHeaders()).execute(callback);
    }

    public static <T> void get(String url, Object tag, JsonCallback<T> callback) {
        OkGo.<T>get(url).tag(tag).headers(buildHeaders()).execute(callback);
    }

    /**
     * POST whose params are sent in the request body. Headers are built before the params are
     * attached.
     */
    public static <T> void postWithContext(Context context, String url, Object tag, HttpParams params, JsonCallback<T> callback) {
        OkGo.<T>post(url).tag(tag).headers(buildHeaders()).params(params).execute(callback);
    }

    public static <T> void postWithParams(String url, Object tag, HttpParams params, JsonCallback<T> callback) {
        OkGo.<T>post(url).tag(tag).headers(buildHeaders()).params(params).execute(callback);
    }

    public static <T> void post(Context context, String url, Object tag, HttpParams params, JsonCallback<T> callback) {
        postWithContext(context, url, tag, params, callback);
    }

    /**
     * Despite its name, each request overload issues a POST and never a GET.
     */
    public static <T> void request(Context context, String url, Object tag, HttpParams params, JsonCallback<T> callback) {
        postWithContext(context, url, tag, params, callback);
    }

    public static <T> void request(String url, Object tag, HttpParams params, JsonCallback<T> callback) {
        postWithParams(url, tag, params, callback);
    }

    public static <T> void post(String url, Object tag, JsonCallback<T> callback) {
        OkGo.<T>post(url).tag(tag).headers(buildHeaders()).execute(callback);
    }

    /**
     * Puts four device headers first, then a "sign" header made by encrypting the same four values
     * with AesCipher. If encryption throws any of the caught exceptions, the stack trace is
     * printed and the request still goes out, only without "sign".
     */
    private static HttpHeaders buildHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("app-ver", AppUtil.getAppVersion(App.getAppContext()));
        headers.put("device-os", "android");
        headers.put("os-ver", AppUtil.getOsVersion());
        headers.put("device-ver", AppUtil.getDeviceVersion());
        // The signed text has a fixed key order of app-ver, device-os, device-ver, os-ver, for
        // example "app-ver=<ver>&device-os=android&device-ver=<dev>&os-ver=<os>". Reordering these
        // appends changes the resulting signature.
        StringBuilder sb = new StringBuilder();
        sb.append("app-ver=").append(AppUtil.getAppVersion(App.getAppContext()));
        sb.append("&device-os=android");
        sb.append("&device-ver=").append(AppUtil.getDeviceVersion());
        sb.append("&os-ver=").append(AppUtil.getOsVersion());
        try {
            AesCipher aesCipher = new AesCipher();
            String sign = aesCipher.encrypt(sb.toString());
            headers.put("sign", sign);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // This runs outside the try and after signing. The token is therefore sent even when
        // signing fails, and it is never part of the signed text.
        headers.put("access-token", UserSession.getToken());

        return headers;
    }
}
