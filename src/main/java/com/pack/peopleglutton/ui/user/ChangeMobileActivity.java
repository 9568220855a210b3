/*
 * Gets its phone field, code field and send-code button from SmsCodeActivity, set up by
 * initCodeViews with the change_mobile type, and adds a submit button. submit checks that both
 * fields are filled, posts them, and on success broadcasts the number before closing the screen.
 * Errors go through Answer, which hides the loading indicator and shows the server's message.
 */
package com.pack.peopleglutton.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.bean.ResponseBean;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;

/**
 * Change the account's phone number: new phone and its SMS code (type change_mobile). On success
 * event 10 carries the new number to the profile screen.
 */
public class ChangeMobileActivity extends SmsCodeActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_mobile;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("更换手机号");
        // Must run before submit can work, since it assigns etMobile and etCode, which submit
        // reads.
        initCodeViews("change_mobile");
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Final so the success callback posts the number that was actually sent, not whatever the
        // field holds later.
        final String mobile = etMobile.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("code", code);
        showLoading();
        HttpRequests.postWithContext(context, "http://app.example/api/user/changeMobile", context.hashCode(), params, new Answer() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                showToast("更换成功");
                EventBus.post(new EventBusEvent(10, mobile));
                finish(context);
            }
        });
    }
}
