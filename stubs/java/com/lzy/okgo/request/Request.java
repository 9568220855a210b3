// Stand-in for the OkGo 3.x HTTP wrapper: common part of GET and POST requests. The OkHttp request is built when
// execute is called (so the caller may reuse its HttpParams afterwards), runs on OkHttp's dispatcher, and the
// callback's methods other than convertResponse run on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The parameters are copied: later changes to the caller's HttpParams do not reach this request. */
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    /** The OkHttp request (method, URL and body) for this request's parameters and headers. */
    protected abstract okhttp3.Request generateRequest(okhttp3.Request.Builder builder);

    public void execute(final Callback<T> callback) {
        okhttp3.Request request;
        try {
            Headers.Builder headerBuilder = new Headers.Builder();
            for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
                headerBuilder.add(e.getKey(), e.getValue());
            }
            request = generateRequest(new okhttp3.Request.Builder().headers(headerBuilder.build()).tag(tag));
        } catch (IllegalArgumentException e) {
            // a malformed URL or header value reaches onError instead of the caller
            deliverError(callback, null, null, e);
            return;
        }
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            private int retried;

            @Override
            public void onFailure(Call failed, IOException e) {
                if (e instanceof SocketTimeoutException && retried < OkGo.getInstance().getRetryCount() && !failed.isCanceled()) {
                    retried++;
                    failed.clone().enqueue(this);
                    return;
                }
                deliverError(callback, null, null, e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliverError(callback, null, response,
                            new IOException("network error! http response code is 404 or 5xx! (" + code + ")"));
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    deliverError(callback, callback.getErrorBody(t), response, t);
                    return;
                } finally {
                    response.close();
                }
                deliverSuccess(callback, body, response);
            }
        });
    }

    private void deliverSuccess(final Callback<T> callback, final T body, final okhttp3.Response raw) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(com.lzy.okgo.model.Response.success(body, raw));
                callback.onFinish();
            }
        });
    }

    private void deliverError(final Callback<T> callback, final T body, final okhttp3.Response raw, final Throwable t) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(com.lzy.okgo.model.Response.error(body, raw, t));
                callback.onFinish();
            }
        });
    }
}
