/*
 * Collects feedback text together with a type of 1 or 2, chosen by two checkboxes that behave as a
 * pair, and posts both to the server. Submitting is refused while the text is empty; success shows
 * a toast and closes the screen, while failure clears the wait indicator and shows the server's
 * message when the response has a body.
 */
package com.pack.peopleglutton.ui.sys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.helper.ToastUtils;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.cb_sys)
    CheckBox mCbSys;
    @BindView(R.id.cb_other)
    CheckBox mCbOther;
    @BindView(R.id.et_fixed)
    EditText mEtContent;
    /**
     * Starts at 1 to match the first box and changes only when a box becomes checked; unchecking
     * leaves it. Example: checking the second box sets 2, and unchecking it again keeps 2 with no
     * box checked.
     */
    private int feedbackType = 1;

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("意见反馈");

        mCbSys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    feedbackType = 1;
                    // Unchecking the other box fires its listener with false, which does nothing,
                    // so the two listeners never loop.
                    mCbOther.setChecked(false);
                }
            }
        });
        mCbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    feedbackType = 2;
                    mCbSys.setChecked(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @OnClick({R.id.tv_submit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                String content = mEtContent.getText().toString();
                // Only fully empty text is rejected; whitespace-only content is still submitted.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("请输入反馈内容");
                    return;
                }
                submitFeedback(content);
                break;
        }
    }

    private void submitFeedback(String content) {
        showPleaseWait();
        HttpParams httpParams = new HttpParams();
        // The current type is read at submit time, so it reflects the last box that was checked.
        httpParams.put("type", feedbackType);
        httpParams.put("content", content);
        HttpRequests.postWithContext(context, "http://www.server.example/api/user/feedBack", context.hashCode(),
                httpParams, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        dismissLoading();
                        ToastUtils.showToast("提交成功");
                        closeActivity(FeedBackActivity.this);
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        dismissLoading();
                        // The error toast appears only when the failed response carries a body
                        // with a message.
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }
}
