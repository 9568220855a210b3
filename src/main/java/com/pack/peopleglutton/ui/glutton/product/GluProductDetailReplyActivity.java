/*
 * Full-screen input screen for replying to the comment given by the "comment_id" extra, with the
 * owning work's id passed along in "work_id". start opens it for a result with request code 11 and
 * enter animation a5; initData reads both ids, hides the title bar and raises the keyboard after
 * 100 ms. Sending checks the trimmed text, then POSTs content and comment_id; on a response with a
 * body it toasts the message, posts event 111 with the work id, sets result code 100 and closes.
 * top_v or back close it through finishActivity without setting a result.
 */
package com.pack.peopleglutton.ui.glutton.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.KeyboardUtils;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.api.HttpRequests;

public class GluProductDetailReplyActivity extends BaseActivity {

    @BindView(R.id.top_v)
    View topV;
    @BindView(R.id.reply_et)
    EditText replyEt;
    @BindView(R.id.comment_btn)
    TextView commentBtn;

    private Handler handler = new Handler();
    private String content;
    /**
     * Both ids default to 0 when their extras are missing. Only commentId is sent to the server,
     * and workId is used only in the event.
     */
    private int commentId, workId;

    public static void start(Activity activity, int commentId, int workId) {
        Intent intent = new Intent(activity, GluProductDetailReplyActivity.class);
        intent.putExtra("comment_id", commentId);
        intent.putExtra("work_id", workId);
        // Request code 11 lets the caller's onActivityResult tell this screen's result from
        // others; this screen sets the result to 100 only after a successful send.
        activity.startActivityForResult(intent, 11);
        activity.overridePendingTransition(R.anim.a5, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_product_detail_reply;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        commentId = getIntent().getIntExtra("comment_id", 0);
        workId = getIntent().getIntExtra("work_id", 0);
        setTitleBarVisible(false);
        // Posting the keyboard request 100 ms later means it runs after initData has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(GluProductDetailReplyActivity.this);
            }
        }, 100);
    }

    @OnClick({R.id.top_v, R.id.comment_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_v:
                finishActivity();
                break;
            case R.id.comment_btn:
                // Whitespace-only input trims to "" and stops here with a toast, so no request is
                // made.
                content = replyEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    showToast("请输入回复内容");
                    return;
                }
                KeyboardUtils.hideSoftInput(this);
                submitComment();
                break;
        }
    }

    private void submitComment() {
        showLoading();
        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        // work_id is not part of the request; the reply is sent against commentId alone.
        httpParams.put("comment_id", commentId);
        HttpRequests.postWithContext(context, "http://www.api-server.example/api/comment/reply", context.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                if (response.body() != null) {
                    showToast(response.body().msg);
                    EventBusEntity entity = new EventBusEntity();
                    // The event carries workId, not commentId, so listeners receive the work that
                    // owns the comment.
                    entity.work_id = workId;
                    EventBusUtil.post(new EventBusEvent(111, entity));
                    // The result is set before finishActivity calls finish, so it is delivered to
                    // the caller; closing by back or top_v leaves it at the default
                    // RESULT_CANCELED.
                    setResult(100);
                    finishActivity();
                } else {
                    // With no body the screen stays open with the typed text kept and no result
                    // set.
                    showToast("操作失败");
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                // The loading indicator is cleared on every error, but a message appears only when
                // the error response has a body.
                dismissLoading();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Hides the keyboard before finish and then replaces the closing animation with a3; it is the
     * one exit path for back, top_v and a successful send.
     */
    private void finishActivity(){
        KeyboardUtils.hideSoftInput(this);
        finish();
        GluProductDetailReplyActivity.this.overridePendingTransition(0, R.anim.a3);
    }
}
