/*
 * Provides the phone and code fields to subclasses, which call initCodeViews from their own setup
 * with a code type. Tapping the send-code button checks the phone, posts a code request of that
 * type and, once the server accepts, disables the button for a sixty-second countdown. Answer is
 * the shared callback base: subclasses write only onSuccess, and errors are shown here. The timer
 * is kept so onDestroy can stop it.
 */
package com.pack.peopleglutton.ui.user;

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
 * A screen with a phone number (et_mobile), an SMS code (et_code) and a send-code button (tv_get_code) that
 * sends a code of its type and then counts down for a minute before it can send again.
 */
public abstract class SmsCodeActivity extends BaseActivity {

    /**
     * Protected so subclasses read the entered values in their own submit; these are null until
     * initCodeViews runs.
     */
    protected EditText etMobile;
    protected EditText etCode;
    private TextView tvGetCode;
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private CountDownTimer timer;

    /**
     * codeType is captured by the click listener and sent as the type of every code request from
     * this screen.
     */
    protected void initCodeViews(final String codeType) {
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(codeType);
            }
        });
    }

    private void sendCode(String codeType) {
        String mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("type", codeType);
        params.put("account", mobile);
        showLoading();
        HttpRequests.postWithContext(context, "http://app.example/api/code/sendCode", context.hashCode(), params, new Answer() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                showToast("验证码获取成功");
                // The countdown starts only after the server accepts; a failed request leaves the
                // button enabled for another try.
                startCountDown();
            }
        });
    }

    private void startCountDown() {
        // Disabling blocks repeat requests until onFinish re-enables the button.
        tvGetCode.setEnabled(false);
        // 60000 ms counted in 1000 ms ticks; integer division truncates, so 59400 ms left shows
        // "59s".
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

    /** The answer to a request that only reports whether it worked; a refusal shows the server's message. */
    protected abstract class Answer extends JsonCallback<ResponseBean<Void>> {
        /**
         * Non-static, so it can call the activity's dismissLoading and showToast; with a null body
         * only the loading indicator is hidden.
         */
        @Override
        public void onError(Response<ResponseBean<Void>> response) {
            super.onError(response);
            dismissLoading();
            if (response.body() != null) {
                showToast(response.body().msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from touching tvGetCode after the screen is gone; timer stays null
        // if no code was ever sent.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
