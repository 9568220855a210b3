/*
 * Collects a phone number, a verification code, a password and a role choice, and posts them to
 * register an account. Tapping get-code sends the phone number to a send-code endpoint. On success
 * the link is hidden and a countdown takes its place until the countdown's end listener swaps them
 * back. The role images set the shared userRole field, which goes into the registration request
 * and into the agreement page opened from the clickable span. Registration is posted only after
 * every local field check passes, and the screen closes once the server returns user data.
 */
package com.pack.peopleglutton.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.caltezo.cache.MediaScanner;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.PhoneEditText;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.LoginUserEntity;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.sys.WebDataViewActivity;

public class RegistActivity extends BaseActivity {
    @BindView(R.id.tv_getCode)
    TextView mTvGetCode;
    @BindView(R.id.countdownView)
    CountdownView mCountView;
    @BindView(R.id.et_mobile)
    PhoneEditText mEtMobile;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_pass)
    EditText mEtPass;
    @BindView(R.id.tv_role)
    TextView mTvRole;
    @BindView(R.id.iv_glutton)
    ImageView ivGlutton;
    @BindView(R.id.iv_seller)
    ImageView ivSeller;
    @BindView(R.id.tv_regist)
    TextView tvRegist;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    /**
     * Colour applied to the clickable agreement title inside mTvRole.
     */
    static final int highlightColor = 0xFFFFC541;
    /**
     * Countdown length in milliseconds; 60000 keeps the get-code link hidden for 60 seconds after
     * a code is sent.
     */
    private long countdownMillis = 60000;
    /**
     * Starts at 1, so a user who never taps a role image registers with role 1.
     */
    private int userRole = 1;//用户角色 1吃货 2商家

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("注册");
        // Without this listener the countdown would stay on screen after it ends, and no further
        // code could be requested.
        mCountView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                mTvGetCode.setVisibility(View.VISIBLE);
                mCountView.setVisibility(View.GONE);
            }
        });
        // Only the bracketed title within the sentence is clickable. The role is read when the
        // link is tapped, so the agreement page gets whichever role is selected at that moment.
        MediaScanner.setClickableSpan(mTvRole, highlightColor, "注册/登录即代表同意《注册协议》", "《注册协议》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDataViewActivity.start(RegistActivity.this, "注册协议", "register_agreement", userRole);
            }
        });
    }

    @OnClick({R.id.tv_getCode, R.id.iv_glutton, R.id.iv_seller, R.id.tv_regist, R.id.tv_login})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getCode:
                // Only emptiness is checked here; the number's format is left to the server.
                String phoneNumber = mEtMobile.getPhoneText();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                requestVerifyCode(phoneNumber);
                break;
            case R.id.iv_glutton:
                // The guard skips redundant image swaps when the already selected role is tapped
                // again; seller works the same way with role 2.
                if (userRole != 1) {
                    userRole = 1;
                    ivGlutton.setImageResource(R.mipmap.register_glutton_icon_pre);
                    ivSeller.setImageResource(R.mipmap.register_seller_icon_nor);
                }
                break;
            case R.id.iv_seller:
                if (userRole != 2) {
                    userRole = 2;
                    ivGlutton.setImageResource(R.mipmap.register_glutton_icon_nor);
                    ivSeller.setImageResource(R.mipmap.register_seller_icon_pre);
                }
                break;
            case R.id.tv_regist:
                // Checks run in order phone, code, password, then length, and the first failure
                // shows its toast and returns without sending anything.
                String phone = mEtMobile.getPhoneText();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                String code = mEtCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                String pass = mEtPass.getText().toString();
                if (TextUtils.isEmpty(pass)) {
                    ToastUtils.showToast("请输入登录密码");
                    return;
                }
                // Bounds are inclusive: 6 and 12 characters pass, while 5 or 13 fail.
                if (pass.length() < 6 || pass.length() > 12) {
                    ToastUtils.showToast("请输入6-12位的登录密码");
                    return;
                }
                register(phone, code, pass);
                break;
            case R.id.tv_login:
                closeActivity(this);
                break;
        }
    }


    /**
     * 获取验证码
     */
    private void requestVerifyCode(String phoneNum) {
        // Both callbacks dismiss this wait indicator, so it clears on success and on error.
        showPleaseWait();
        HttpParams params = new HttpParams();
        // The send-code request carries only these two fields: the fixed type value and the phone
        // number as account.
        params.put("type", "register_mobile", new boolean[0]);
        params.put("account", phoneNum, new boolean[0]);

        HttpRequests.postWithContext(context, "https://www.app-server.example/api/code/sendCode", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                ToastUtils.showToast("验证码获取成功");
                // Hiding the link blocks another request until countdownMillis elapses and the end
                // listener brings it back.
                mTvGetCode.setVisibility(View.GONE);
                mCountView.setVisibility(View.VISIBLE);
                mCountView.start(countdownMillis);
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                dismissLoading();
                // The server's message is shown only when a body exists; otherwise nothing beyond
                // the base callback's handling happens.
                if (response.body() != null)
                    ToastUtils.showToast(response.body().msg);
            }
        });
    }

    /**
     * 注册
     */
    private void register(String phone, String code, String pass) {
        showPleaseWait();
        HttpParams params = new HttpParams();
        params.put("code", code, new boolean[0]);
        params.put("mobile", phone, new boolean[0]);
        params.put("password", pass, new boolean[0]);
        // The form has one password field, so its value fills both password and password_again.
        params.put("password_again", pass, new boolean[0]);
        // userRole is read at submit time, so the last role tapped before register is the one
        // sent.
        params.put("role", userRole, new boolean[0]);

        HttpRequests.postWithContext(context, "https://www.app-server.example/api/user/register", context.hashCode(), params, new JsonCallback<ResponseBean<LoginUserEntity>>() {

            @Override
            public void onSuccess(Response<ResponseBean<LoginUserEntity>> response) {
                dismissLoading();
                // A response with no body or no data only dismisses the loader; the screen stays
                // open with no toast.
                if (response.body() != null && response.body().data != null) {
                    ToastUtils.showToast("注册成功");
                    closeActivity(RegistActivity.this);
                }
            }

            @Override
            public void onError(Response<ResponseBean<LoginUserEntity>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null)
                    ToastUtils.showToast(response.body().msg);
            }
        });
    }
}
