/*
 * Lets the user enter an email, request a verification code for it, and then submit the email with
 * the code to bind it to the account. The start helper passes an optional current address, which
 * initData prefills. Taps on the get-code and submit views go through onViewClick, which checks
 * for empty input before calling sendCode or bindEmail. A successful code request swaps the
 * get-code button for a 60-second countdown, and the countdown's end listener swaps them back. A
 * successful bind posts an event carrying the email and closes the screen.
 */
package com.pack.peopleglutton.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.helper.ToastUtils;

/**
 * 绑定或修改邮箱.
 */
public class BindEmailActivity extends BaseActivity {
    /**
     * Intent extra key written by start and read in initData; both must use the same key or the
     * prefill stays empty.
     */
    private static final String EXTRA_ACCOUNT = "account";

    /**
     * 验证码倒计时60s
     */
    private final long countdownMillis = 60 * 1000;

    @BindView(R.id.tv_getCode)
    TextView mGetCode;
    @BindView(R.id.countdownView)
    CountdownView mCountView;
    @BindView(R.id.et_email)
    EditText mEtEmail;
    @BindView(R.id.et_code)
    EditText mEtCode;


    /**
     * Set from the intent in initData, where getStringExtra returns null when the extra is absent
     * and overwrites this empty default.
     */
    String account = "";

    /**
     * Passing null or an empty account opens the screen with a blank email field.
     */
    public static void start(Context context, String account){
        Intent intent = new Intent(context,BindEmailActivity.class);
        intent.putExtra(EXTRA_ACCOUNT,account);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("绑定邮箱");

        // Registered in initData before any countdown can start, so every countdown run ends by
        // restoring the get-code button; without it the button would stay hidden after the first
        // request.
        mCountView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                mGetCode.setVisibility(View.VISIBLE);
                mCountView.setVisibility(View.GONE);
            }
        });

        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        if (!TextUtils.isEmpty(account)) {
            mEtEmail.setText(account);
            // Puts the cursor after the prefilled text, e.g. at index 13 for a 13-character
            // address.
            mEtEmail.setSelection(account.length());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_email;
    }

    @OnClick({R.id.tv_getCode, R.id.tv_submit})
    public void onViewClick(View view){
        // Both paths check only for emptiness; the address format is not checked here.
        String email;
        switch (view.getId()){
            case R.id.tv_getCode://获取验证码
                email = mEtEmail.getText().toString();
                if (TextUtils.isEmpty(email)){
                    ToastUtils.showToast(getString(R.string.input_email));
                    return;
                }

                sendCode(email);
                break;
            case R.id.tv_submit:
                email = mEtEmail.getText().toString();
                if (TextUtils.isEmpty(email)){
                    ToastUtils.showToast(getString(R.string.input_email));
                    return;
                }

                // The code is read only after the email check passes, so an empty email is
                // reported first even when the code is also empty.
                String code = mEtCode.getText().toString();
                if (TextUtils.isEmpty(code)){
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                bindEmail(email,code);

                break;
        }
    }

    /**
     * 发送绑定邮箱验证码
     * @param account 邮箱
     */
    private void sendCode(String account){
        // The wait dialog shown here is dismissed in both onSuccess and onError.
        showPleaseWait();
        HttpParams params = new HttpParams();
        params.put("type","bind_email");
        params.put("account",account);

        HttpRequests.postWithContext(context, "https://www.shop-api.example/api/code/sendCode", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                ToastUtils.showToast("验证码获取成功");
                mGetCode.setVisibility(View.GONE);
                mCountView.setVisibility(View.VISIBLE);
                // countdownMillis is 60 * 1000 = 60000 ms; the end listener from initData reverts
                // the views when it reaches zero.
                mCountView.start(countdownMillis);

            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                dismissLoading();
                // The server message is shown only when a body was parsed; otherwise this method
                // adds no toast.
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * account is final because the anonymous callback captures it for the event posted on success.
     */
    private void bindEmail(final String account ,String code){
        showPleaseWait();
        HttpParams params = new HttpParams();
        params.put("code",code);
        params.put("email",account);

        HttpRequests.postWithContext(context, "https://www.shop-api.example/api/user/bindEmail", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                ToastUtils.showToast("绑定成功");
                // Event code 9 carries the newly bound email to subscribers before the screen
                // closes.
                EventBusUtil.post(new EventBusEvent(9,account));
                BindEmailActivity.this.closeActivity(BindEmailActivity.this);
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

}
