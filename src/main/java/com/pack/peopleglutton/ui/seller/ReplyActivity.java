/*
 * Takes the reply text for one shop comment, whose id arrives as an intent extra, and posts it
 * with that id to the reply endpoint. The server's message is toasted whichever way the call ends,
 * and only the success path closes the screen.
 */
package com.pack.peopleglutton.ui.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;

/**
 * Reply to a check-in comment on a shop. On success event 115 makes the shop's comment list
 * reload.
 */
public class ReplyActivity extends BaseActivity {

    private static final String EXTRA_SHOP_COMMENT_ID = "shop_comment_id";

    /**
     * 0 when the extra is missing; the request is still sent with it.
     */
    private int shopCommentId;
    private EditText etContent;

    public static void start(Activity activity, int shopCommentId) {
        Intent intent = new Intent(activity, ReplyActivity.class);
        intent.putExtra(EXTRA_SHOP_COMMENT_ID, shopCommentId);
        // Takes an Activity, so no new-task flag is needed.
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("回复");
        shopCommentId = getIntent().getIntExtra(EXTRA_SHOP_COMMENT_ID, 0);
        etContent = (EditText) findViewById(R.id.et_reply_content);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = etContent.getText().toString().trim();
        // trim makes whitespace-only input count as empty, so nothing is sent.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入回复内容");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("shop_comment_id", shopCommentId);
        params.put("content", content);
        // Both callback paths below dismiss this loading indicator.
        showLoading();
        HttpRequests.postWithContext(context, "http://www.api-server.example/api/comment/shop_reply", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                // The body can be null; then no toast is shown.
                if (response.body() != null) {
                    showToast(response.body().msg);
                }
                // Posted, and the screen closed, on every onSuccess, whatever the body holds.
                EventBus.post(new EventBusEvent(115));
                finish(context);
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                // JsonCallback's own error handling runs first; the screen stays open so the text
                // can be sent again.
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    showToast(response.body().msg);
                }
            }
        });
    }
}
