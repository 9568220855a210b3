package com.pack.peopleglutton.ui.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;

/**
 * Reset a forgotten password: phone, SMS code (type forget_password) and the new password twice.
 */
public class ForgetPassActivity extends BaseActivity {

    private EditText etMobile;
    private EditText etCode;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private TextView tvGetCode;
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pass;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("忘记密码");
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPasswordAgain = (EditText) findViewById(R.id.et_password_again);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void sendCode() {
        String mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("type", "forget_password");
        params.put("account", mobile);
        showLoading();
        HttpRequests.postWithContext(context, "http://app.example/api/code/sendCode", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                showToast("验证码获取成功");
                startCountDown();
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    showToast(response.body().msg);
                }
            }
        });
    }

    private void startCountDown() {
        tvGetCode.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                tvGetCode.setEnabled(true);
                tvGetCode.setText("获取验证码");
            }
        }.start();
    }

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
        HttpRequests.postWithContext(context, "http://app.example/api/user/forgetPassword", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                showToast("密码重置成功");
                finish(context);
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    showToast(response.body().msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
