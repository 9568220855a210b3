/*
 * Reuses the phone field, code field and countdown button of SmsCodeActivity with the
 * forget_password code type, and adds two new-password fields. submit checks every field locally
 * before one post carries mobile, code and both passwords. A success closes the screen, and a
 * refusal is reported by Answer with the server's message.
 */
package com.pack.peopleglutton.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.caltezo.http.bean.ResponseBean;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;

/**
 * Reset a forgotten password: phone, SMS code (type forget_password) and the new password twice.
 */
public class ForgetPassActivity extends SmsCodeActivity {

    private EditText etPassword;
    private EditText etPasswordAgain;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pass;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("忘记密码");
        initCodeViews("forget_password");
        etPassword = (EditText) findViewById(R.id.et_password);
        etPasswordAgain = (EditText) findViewById(R.id.et_password_again);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Stops at the first failing check, in order: phone, code, new password length, then the match
     * of the two entries.
     */
    private void submit() {
        String mobile = etMobile.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String passwordAgain = etPasswordAgain.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        // Length 6 to 12 is counted on the trimmed text; e.g. "  abc12  " has 5 characters and is
        // refused.
        if (password.length() < 6 || password.length() > 12) {
            showToast("请输入6-12位的登录密码");
            return;
        }
        if (!password.equals(passwordAgain)) {
            showToast("两次输入的密码不一致");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("password_again", passwordAgain);
        showLoading();
        HttpRequests.postWithContext(context, "http://app.example/api/user/forgetPassword", context.hashCode(), params, new Answer() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                showToast("密码重置成功");
                finish(context);
            }
        });
    }
}
