/*
 * Reads the three password fields, checks them locally, and posts them. Only a success response
 * closes the screen. Unlike the SMS-code screens it builds its own JsonCallback, whose onError
 * hides the loading indicator and shows the server message when the response has a body.
 */
package com.pack.peopleglutton.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;

/**
 * Change the password of the signed-in account: old password, new password twice.
 */
public class ChangePassActivity extends BaseActivity {

    /**
     * Assigned in initData; submit reads all three, so it must not run before initData.
     */
    private EditText etOldPassword;
    private EditText etPassword;
    private EditText etPasswordAgain;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pass;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("修改密码");
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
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
     * Checks stop at the first failing rule: old password not empty, new password 6 to 12
     * characters, both new entries equal. For example, a 5-character new password is refused
     * before the two entries are compared.
     */
    private void submit() {
        String oldPassword = etOldPassword.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String passwordAgain = etPasswordAgain.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            showToast("请输入原密码");
            return;
        }
        // Length is counted after trim, so surrounding spaces neither count nor get sent.
        if (password.length() < 6 || password.length() > 12) {
            showToast("请输入6-12位的新密码");
            return;
        }
        if (!password.equals(passwordAgain)) {
            showToast("两次输入的密码不一致");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("old_password", oldPassword);
        params.put("password", password);
        // Both copies are sent even though they were already compared here.
        params.put("password_again", passwordAgain);
        showLoading();
        HttpRequests.postWithContext(context, "http://app.example/api/user/changePassword", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                showToast("修改成功");
                finish(context);
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                // With a null body the loading indicator is still hidden, but no message is shown.
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    showToast(response.body().msg);
                }
            }
        });
    }
}
