/*
 * Shows either raw HTML passed in the intent or an agreement document fetched from the server. The
 * WebView sits inside a PageLayout that switches between loading, empty, error and content states.
 * start packs a title, the content and an optional register type into the intent. initData reads
 * them, sets the title, and treats "register_agreement" and "user_agreement" as agreement types to
 * fetch through loadAgreement; retrying from the error state calls loadAgreement again. Any other
 * content is loaded straight into the WebView. onDestroy detaches and destroys the WebView.
 */
package com.pack.peopleglutton.ui.sys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.caltezo.cache.NavigationUtils;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.pagelayout.PageLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.AgreementEntity;

public class WebDataViewActivity extends BaseActivity {


    private static final String TITLE_KEY = "title";
    private static final String CONTENT_KEY = "content";

    WebView webView;
    PageLayout pageLayout;
    /**
     * This holds either an agreement type key or the HTML itself; initData decides which.
     */
    private String content;
    private String title = "";
    /**
     * Defaults to 0 when the activity is opened through the three-argument start. It is sent with
     * every agreement request.
     */
    private int registerType;
    @BindView(R.id.layout_content)
    FrameLayout layoutContent;

    public static void start(Context context, String title, String content, int registerType) {
        Intent intent = new Intent(context, WebDataViewActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(CONTENT_KEY, content);
        intent.putExtra("register_type", registerType);
        NavigationUtils.startActivity(context, intent);
    }

    /**
     * This form leaves out register_type, so initData reads the default of 0.
     */
    public static void start(Context context, String title, String content) {
        Intent intent = new Intent(context, WebDataViewActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(CONTENT_KEY, content);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_data_view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        content = getIntent().getStringExtra(CONTENT_KEY);
        title = getIntent().getStringExtra(TITLE_KEY);
        registerType = getIntent().getIntExtra("register_type", 0);

        if (!TextUtils.isEmpty(title)) {
            // A title longer than 15 characters is cut to its first 14. For example, a
            // 20-character title shows characters 0 through 13.
            if (title.length() > 15) {
                setTitleText(title.substring(0, 14));
            } else {
                setTitleText(title);
            }
        } else {
            setTitleText("");
        }
        // The retry listener reuses the content field, so a failed fetch is repeated with the same
        // agreement type.
        pageLayout = new PageLayout.Builder(this)
                .setTarget(layoutContent)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadAgreement(content);
                    }
                }).build();
        // With empty content the WebView is never looked up, so webView stays null and onDestroy
        // skips its cleanup.
        if (!TextUtils.isEmpty(content)) {

            webView = (WebView) findViewById(R.id.webView);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            // 协议类型从服务端加载，其他内容直接作为页面数据显示
            switch (content) {
                case "register_agreement":
                    loadAgreement(content);
                    break;
                case "user_agreement":
                    loadAgreement(content);
                    break;
                // Any other content is loaded as page data, using the mime_type string resource
                // and a null encoding.
                default:
                    webView.loadData(content, getString(R.string.mime_type), null);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanking the page and clearing its history come first. The WebView is then removed
            // from its parent before destroy is called, since a WebView must be detached from the
            // view hierarchy before it is destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 加载协议
     */
    private void loadAgreement(String content) {
        // The loading state stays up until onSuccess or onError switches to another state.
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        params.put("type", content);
        params.put("register_type", registerType);
        HttpRequests.postWithContext(context, "https://www.shop.example/api/config/getAgreement", context.hashCode(), params, new JsonCallback<ResponseBean<AgreementEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<AgreementEntity>> response) {
                // A null body, null data or an empty agreement string all show the empty state
                // rather than a blank page.
                if (response.body() == null || response.body().data == null || TextUtils.isEmpty(response.body().data.getAgreement())) {
                    pageLayout.showEmpty();
                } else {
                    pageLayout.showContent();
                    webView.loadData(response.body().data.getAgreement(), getString(R.string.mime_type), null);
                }
            }

            @Override
            public void onError(Response<ResponseBean<AgreementEntity>> response) {
                // Any failed request shows the error state, whose retry calls loadAgreement again.
                super.onError(response);
                pageLayout.showError();
            }
        });
    }
}
