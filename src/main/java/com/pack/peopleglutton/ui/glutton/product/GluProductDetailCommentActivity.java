/*
 * Full-screen input screen for posting a comment on the work whose id arrives in the "work_id"
 * extra. start opens it with enter animation a5, and initData reads the id, hides the title bar
 * and raises the keyboard shortly after. Tapping comment_btn checks the trimmed text and POSTs
 * content and work_id; on a response with a body it toasts the server message, broadcasts event
 * code 111 carrying the work id, and closes. Tapping top_v or pressing back closes it through
 * finishActivity, which hides the keyboard and plays exit animation a3.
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

public class GluProductDetailCommentActivity extends BaseActivity {

    @BindView(R.id.top_v)
    View topV;
    @BindView(R.id.reply_et)
    EditText replyEt;
    @BindView(R.id.comment_btn)
    TextView commentBtn;

    /**
     * Created when the activity object is created, so it posts to the thread that builds the
     * activity; it is used only for the delayed keyboard request.
     */
    private Handler handler = new Handler();
    private String content;
    /**
     * Becomes 0 when the extra is missing, and 0 is then sent to the server unchanged.
     */
    private int workId;

    /**
     * Uses plain startActivity, so the caller gets no result back from this screen; only the event
     * posted on success reports the outcome.
     */
    public static void start(Activity activity, int workId){
        Intent intent = new Intent(activity, GluProductDetailCommentActivity.class);
        intent.putExtra("work_id", workId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.a5, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_product_detail_comment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        workId = getIntent().getIntExtra("work_id", 0);
        setTitleBarVisible(false);
        // The keyboard request is posted 100 ms later instead of running directly, so it runs
        // after initData has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(GluProductDetailCommentActivity.this);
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
                // Trimming makes whitespace-only input count as empty: "   " becomes "" and the
                // method returns with a toast before any request.
                content = replyEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    showToast("请输入点评内容");
                    return;
                }
                // The keyboard is hidden before the request starts, so the loading indicator is
                // not covered while the call is pending.
                KeyboardUtils.hideSoftInput(this);
                submitComment();
                break;
        }
    }

    private void submitComment() {
        showLoading();
        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        httpParams.put("work_id", workId);
        HttpRequests.postWithContext(context, "http://www.api-server.example/api/comment/comment", context.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                // With no body the screen stays open and the typed text is kept, so the user can
                // submit again.
                if (response.body() != null) {
                    showToast(response.body().msg);
                    EventBusEntity entity = new EventBusEntity();
                    entity.work_id = workId;
                    // Subscribers get code 111 with the work id before the screen closes.
                    EventBusUtil.post(new EventBusEvent(111, entity));
                    finishActivity();
                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                // On error the loading indicator is cleared and the screen stays open; a message
                // is shown only if the error response has a body.
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * Back goes through finishActivity so the keyboard is hidden and animation a3 plays, the same
     * as tapping top_v.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }


    /**
     * overridePendingTransition is called after finish so that a3 replaces the default closing
     * animation for this exit.
     */
    private void finishActivity(){
        KeyboardUtils.hideSoftInput(this);
        finish();
        GluProductDetailCommentActivity.this.overridePendingTransition(0, R.anim.a3);
    }
}
