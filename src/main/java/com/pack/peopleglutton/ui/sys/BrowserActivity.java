/*
 * Opens a URL in a WebView, loading it through a Sonic session when one can be created and
 * directly otherwise. initView reads the extras, closes the screen when the URL is empty, makes
 * sure the engine exists and creates the session and its client; initData then sets the title,
 * builds the WebView and its settings and starts loading, so it relies on initView having run
 * first for url, title, intent and sonicClient. The WebViewClient hands page completion and every
 * resource request to the session, and onDestroy tears down the session and then the WebView.
 */
package com.pack.peopleglutton.ui.sys;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.caltezo.cache.sonic.SonicJavaScriptInterface;
import com.caltezo.cache.sonic.SonicRuntimeImpl;
import com.caltezo.cache.sonic.SonicSessionClientImpl;
import com.caltezo.cache.NavigationUtils;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;
import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

public class BrowserActivity extends BaseActivity {
    public static final String EXTRA_URL = "param_url";
    public static final String EXTRA_TITLE = "title";
    WebView webView;
    @BindView(R.id.myProgressBar)
    ProgressBar mProgressBar;
    private SonicSession sonicSession;
    SonicSessionClientImpl sonicClient = null;
    private String title = "";
    Intent intent = null;
    String url = "";

    /**
     * The click time added here stays in the intent that initWebSettings later hands to the
     * JavaScript bridge together with the load time.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra("title", title);
        intent.putExtra("clickTime", System.currentTimeMillis());
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broswer;
    }

    @Override
    public void initView() {
        super.initView();
        intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        // A missing or empty URL closes the screen and skips all session setup.
        if (TextUtils.isEmpty(url)) {
            closeActivity(this);
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The engine is a single shared instance, created only the first time any browser screen
        // needs it.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(this.getApplication()), new SonicConfig.Builder().build());
        }

        // Create SonicSession
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        builder.setSupportLocalServer(true);
        builder.setCacheInterceptor(new SonicCacheInterceptor(null) {
            @Override
            public String getCacheData(SonicSession session) {
                return null; // offline pkg does not need cache
            }
        });
        // createSession can return null; sonicClient then stays null and initData falls back to a
        // plain loadUrl.
        sonicSession = SonicEngine.getInstance().createSession(url, builder.build());

        // Bind the session client
        if (null != sonicSession) {
            sonicClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sonicClient);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(title)) {
            // Titles longer than 15 characters are cut to their first 14: a 16-character title
            // shows 14, while a 15-character title is shown whole.
            if (title.length() > 15) setTitleText(title.substring(0, 14));
            else setTitleText(title);
        }
        initWebView();
        initWebSettings();

        if (null != sonicClient) {
            sonicClient.bindWebView(webView);
            // call clientReady to start the first request
            sonicClient.clientReady();
        } else
            webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden; any lower value shows it again if hidden and updates
                // its progress, so a later navigation brings the bar back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    //开始加载网页时显示进度条
                    if (View.GONE == mProgressBar.getVisibility())
                        mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);

            }

        });
    }

    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // The load time is stamped into the same intent before that intent is handed to the bridge
        // exposed to page scripts under the name sonic.
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        webView.addJavascriptInterface(new SonicJavaScriptInterface(sonicClient, intent), "sonic");
        // init webview settings
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The request-object variant delegates to the URL-string variant, so both paths
                // resolve resources through one session lookup.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (null != sonicSession) {
                    // Without a session, returning null lets the WebView fetch the resource
                    // itself.
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The session is destroyed before the WebView, and both fields are nulled so the callbacks
        // above find no session afterwards.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
