/*
 * Exercises the HTTP layer against a running backend. The tests check that JsonCallback routes
 * response envelopes by status, that the login endpoint validates the time-bound password sign
 * built by SignUtil, and that PageLayout switches its state views under Robolectric. Callbacks
 * arrive asynchronously, so results go into atomics that waitUntil polls before the assertions
 * run.
 */
package com.caltezo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltezo.cache.Md5Util;
import com.caltezo.cache.SignUtil;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.exception.ApiException;
import com.caltezo.widget.pagelayout.PageLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.entity.LoginUserEntity;
import com.pack.peopleglutton.entity.ServiceTimeEntity;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 3: the request rules every screen rests on. */
public class JsonCallbackTest extends AppTestBase {

    /** A status-1 envelope reaches onSuccess parsed; any other ends in onError with an ApiException and the envelope. */
    @Test
    public void successAndErrorPaths() {
        AtomicReference<Response<ResponseBean<ServiceTimeEntity>>> ok = new AtomicReference<>();
        HttpRequests.post("http://app.example/api/config/getTime", 1, new JsonCallback<ResponseBean<ServiceTimeEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ServiceTimeEntity>> response) {
                ok.set(response);
            }
        });
        // Blocks until the callback has stored a response; the AtomicReference makes the write
        // visible across threads.
        waitUntil(() -> ok.get() != null);
        assertEquals(1, ok.get().body().status);
        // Both times are in seconds, so the server clock must be within 60 seconds of the local
        // one.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - ok.get().body().data.getTime()) < 60);

        AtomicReference<Response<ResponseBean<LoginUserEntity>>> failed = new AtomicReference<>();
        HttpParams params = new HttpParams();
        // A fresh number that has not been registered, so the login fails with the not-registered
        // message asserted below.
        params.put("mobile", newMobile());
        params.put("code", "123456");
        HttpRequests.postWithParams("http://app.example/api/user/loginByMobile", 1, params,
                new JsonCallback<ResponseBean<LoginUserEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<LoginUserEntity>> response) {
                        throw new AssertionError("a failed envelope reached onSuccess");
                    }

                    @Override
                    public void onError(Response<ResponseBean<LoginUserEntity>> response) {
                        // Calling super first keeps JsonCallback's own error handling in the path
                        // under test.
                        super.onError(response);
                        failed.set(response);
                    }
                });
        waitUntil(() -> failed.get() != null);
        assertTrue(failed.get().getException() instanceof ApiException);
        ResponseBean<LoginUserEntity> body = failed.get().body();
        assertEquals(0, body.status);
        assertEquals("该手机号未注册", body.msg);
        // The exception must carry the very envelope object returned by body(), not an equal copy.
        assertSame(body, ((ApiException) failed.get().getException()).getResponseBean());
    }

    /** The password sign "time,seconds,md5(md5+time+seconds)" is accepted only when right and in time. */
    @Test
    public void signIsCheckedByBackend() throws Exception {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        String md5 = Md5Util.md5("secret12");
        SignUtil sign = SignUtil.getInstance(App.getAppContext());
        // Signing with the server's time makes the check independent of local clock skew.
        long now = api(null, "config/getTime").getAsJsonObject().get("time").getAsLong();

        // The right md5 inside its 60-second window yields status 1.
        assertEquals(1, loginByAccount(mobile, sign.encrypt(md5, 60, now)).get("status").getAsInt());
        JsonObject wrong = loginByAccount(mobile, sign.encrypt(Md5Util.md5("secret13"), 60, now));
        assertEquals("账号或密码错误", wrong.get("msg").getAsString());
        // A timestamp 120 seconds old with a 60-second window is past its validity and must fail
        // with a message containing "过期".
        JsonObject expired = loginByAccount(mobile, sign.encrypt(md5, 60, now - 120));
        assertEquals(0, expired.get("status").getAsInt());
        assertTrue(expired.get("msg").getAsString().contains("过期"));
    }

    /** PageLayout shows one state at a time over its content; tapping the error state retries, showing loading. */
    @Test
    public void pageLayoutStatesAndRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView content = new TextView(activity);
        content.setText("列表内容");
        root.addView(content);
        activity.setContentView(root);
        AtomicInteger retries = new AtomicInteger();
        // create() puts the page between the content and its old parent, as the next assertion
        // checks.
        PageLayout page = new PageLayout.Builder(activity).initPage(content)
                .setOnRetryListener(retries::incrementAndGet).create();
        assertSame(page, content.getParent());
        assertEquals("列表内容", shown(page));

        page.showLoading();
        assertEquals("加载中...", shown(page));
        page.showEmpty();
        assertEquals("暂无数据", shown(page));
        page.showError();
        assertEquals("加载失败，点击重试", shown(page));
        // Clicking the error text must call the retry listener once and switch to the loading
        // state.
        withText(page, "加载失败，点击重试").performClick();
        assertEquals(1, retries.get());
        assertEquals("加载中...", shown(page));
        page.showContent();
        assertEquals("列表内容", shown(page));
    }

    /**
     * Uses a raw OkHttp call instead of the app's HTTP helpers so the backend's JSON is read
     * directly. try-with-resources closes the response.
     */
    private static JsonObject loginByAccount(String account, String password) throws Exception {
        Request request = new Request.Builder().url(server.url() + "/api/user/loginByAccount")
                .post(new FormBody.Builder().add("account", account).add("password", password).build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** The texts of the visible TextViews under the view. */
    private static String shown(View view) {
        // Hidden views contribute nothing, so shown(page) yields only the text of the visible
        // state.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Concatenates depth-first. With one visible state, only that state's text
                // appears.
                out.append(shown(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
