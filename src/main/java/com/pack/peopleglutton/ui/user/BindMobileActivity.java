/*
 * Binds a phone number to a third-party login, identified by the oauth id from the intent, and
 * signs the user in, optionally creating a new account. Requesting a code sends the number with
 * type bind_mobile, and the status in the response sets newAccount and shows or hides the password
 * and role section. On submit, onViewClick validates the inputs, then calls bindNewAccount when
 * newAccount is set and bindAccount otherwise. Both bind calls hand a successful result to
 * onLoginSuccess, which stores the session, opens a screen chosen by role, shop id and auth
 * status, posts an event and closes this screen. The glutton and seller icons set role, which only
 * bindNewAccount sends.
 */
package com.pack.peopleglutton.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.PhoneEditText;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.CodeEntity;
import com.pack.peopleglutton.entity.LoginUserEntity;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.MainActivity;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCerActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCerFirstCommitActivity;

/**
 * 绑定手机号.
 */
public class BindMobileActivity extends BaseActivity {
    /**
     * Intent key written by start and read in initData; a missing extra yields an oauthId of 0.
     */
    private static final String EXTRA_OAUTH_ID = "OAUTH_ID";

    /**
     * 验证码倒计时60s
     */
    private final long countdownMillis = 60 * 1000;
    /**
     * Sent as the oauth id in both bind requests.
     */
    private int oauthId = 0;
    /**
     * 1 matches the glutton icon and 2 the seller icon; it starts at 1 and is sent only by
     * bindNewAccount.
     */
    private int role = 1;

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
    @BindView(R.id.et_pass_agagin)
    EditText mEtPassAgain;
    @BindView(R.id.iv_glutton)
    ImageView ivGlutton;
    @BindView(R.id.iv_seller)
    ImageView ivSeller;
    @BindView(R.id.layout_new_account)
    LinearLayout mLayoutNewAccount;

    /**
     * Stays false until a code response says otherwise, so a submit before any code request takes
     * the bindAccount path and skips the password checks.
     */
    private boolean newAccount = false;

    public static void start(Context context, int oauthId) {
        Intent intent = new Intent(context, BindMobileActivity.class);
        intent.putExtra(EXTRA_OAUTH_ID, oauthId);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("绑定手机号");
        // Read before any click can happen, so both bind requests see the id that was passed in.
        oauthId = getIntent().getIntExtra(EXTRA_OAUTH_ID, 0);
        mCountView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                mTvGetCode.setVisibility(View.VISIBLE);
                mCountView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @OnClick({R.id.tv_getCode, R.id.tv_submit, R.id.iv_glutton, R.id.iv_seller})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getCode://获取验证码
                // getPhoneText supplies the number from the PhoneEditText; only emptiness is
                // checked here.
                String phone = mEtMobile.getPhoneText();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getString(R.string.please_input_cell_phone));
                    return;
                }

                sendCode(phone);
                break;

            case R.id.tv_submit:
                phone = mEtMobile.getPhoneText();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getString(R.string.please_input_cell_phone));
                    return;
                }

                String code = mEtCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }

                // Set by the last sendCode response; a response with null data leaves the previous
                // value in place.
                if (newAccount) {
                    String password = mEtPass.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showToast("请输入登录密码");
                        return;
                    }

                    // The length must be 6 to 12 inclusive: "abc12" (5 characters) and any
                    // 13-character password are rejected, while "abcdef" passes.
                    if (password.length() < 6 || password.length() > 12) {
                        ToastUtils.showToast("请输入6-12位的登录密码");
                        return;
                    }

                    String passwordAgain = mEtPassAgain.getText().toString();
                    if (TextUtils.isEmpty(passwordAgain)) {
                        ToastUtils.showToast("请再次输入登录密码");
                        return;
                    }

                    // TextUtils.equals compares content, so two identical strings typed separately
                    // match.
                    if (!TextUtils.equals(passwordAgain, password)) {
                        ToastUtils.showToast("两次输入密码不一致");
                        return;
                    }

                    // Both password fields matched, so bindNewAccount sends this one value as both
                    // password and password_again.
                    bindNewAccount(phone, code, password);
                } else {
                    bindAccount(phone, code);
                }

                break;

            case R.id.iv_glutton:
                // Skips resetting the images when this role is already selected; the two icons
                // always show opposite pre/nor states.
                if (role != 1) {
                    role = 1;

                    ivGlutton.setImageResource(R.mipmap.register_glutton_icon_pre);
                    ivSeller.setImageResource(R.mipmap.register_seller_icon_nor);
                }
                break;

            case R.id.iv_seller:
                if (role != 2) {
                    role = 2;

                    ivGlutton.setImageResource(R.mipmap.register_glutton_icon_nor);
                    ivSeller.setImageResource(R.mipmap.register_seller_icon_pre);
                }
                break;
        }
    }

    private void sendCode(String account) {
        showPleaseWait();
        HttpParams params = new HttpParams();
        params.put("type", "bind_mobile");
        params.put("account", account);

        HttpRequests.postWithContext(context, "https://www.shop-api.example/api/code/sendCode", context.hashCode(), params, new JsonCallback<ResponseBean<CodeEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<CodeEntity>> response) {
                dismissLoading();
                ToastUtils.showToast("验证码获取成功");
                mTvGetCode.setVisibility(View.GONE);
                mCountView.setVisibility(View.VISIBLE);
                mCountView.start(countdownMillis);

                // Reads data from the body directly; null data leaves newAccount and the section's
                // visibility as they were.
                if (response.body().data != null) {
                    // A status of 10001 hides the password and role section and routes submit to
                    // bindAccount; any other status shows the section and routes submit to
                    // bindNewAccount.
                    if (response.body().data.getStatus() == 10001) {
                        newAccount = false;

                        mLayoutNewAccount.setVisibility(View.GONE);
                    } else {
                        newAccount = true;

                        mLayoutNewAccount.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<CodeEntity>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /*
     * 绑定手机号登陆
     * @param phone 手机号
     * @param code 验证码
     */
    private void bindAccount(String phone, String code) {
        // The wait dialog is dismissed in both callbacks before any navigation or toast.
        showPleaseWait();

        HttpParams params = new HttpParams();
        // The parameter names for this request come from string resources, while bindNewAccount
        // uses literal keys.
        params.put(getString(R.string.bind_number), phone);
        params.put(getString(R.string.bind_outh_id), oauthId);
        params.put(getString(R.string.code), code);

        HttpRequests.postWithContext(context, "https://www.shop-api.example/api/third_login/bindAccount", context.hashCode(),
                params, new JsonCallback<ResponseBean<LoginUserEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<LoginUserEntity>> response) {
                        dismissLoading();

                        // A success response without login data is treated as a failure, and no
                        // session is stored.
                        if (response.body() != null && response.body().data != null) {
                            onLoginSuccess(response.body().data);
                        } else {
                            showToast("登录异常");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<LoginUserEntity>> response) {
                        super.onError(response);
                        dismissLoading();

                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    /**
     * 登录结果
     */
    private void onLoginSuccess(LoginUserEntity entity) {
        ToastUtils.showToast(getString(R.string.login_success));
        // The session, role, IM token and shop fields are stored before any screen is started, and
        // the event is posted only after navigation.
        UserSession.saveUserInfo(entity.getAccessToken(), entity.getUserId());
        UserPrefs.setRole(entity.getRole());
        UserPrefs.setImToken(entity.getIm_token());
        UserIdHelper.bindUserId(entity.getUserId());
        // Routing example: role 2, shop_id 7, auth_status 0 opens SellCerActivity; role 2 with
        // shop_id 0 opens SellCerFirstCommitActivity whatever the auth status; role 1 opens
        // MainActivity.
        if (entity.getRole() == 2) {  //商家
            // Shop id and auth status are stored only for role 2.
            UserPrefs.setShopId(entity.getShop_id());
            UserPrefs.setAuthStatus(entity.getAuth_status());
            if (entity.getShop_id() == 0) { // 如果shop_id为0, 则跳入第一次提交界面
                Intent intent = new Intent(context, SellCerFirstCommitActivity.class);
                startActivity(intent);
            } else { //如果shop_id不为0
                if (entity.getAuth_status() != 1) { //除去认证成功状态后的所有状态
                    Intent intent = new Intent(context, SellCerActivity.class);
                    startActivity(intent);
                } else { //认证通过，进入商家主界面  .
                    Intent intent = new Intent(context, SellerMainActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            // The toUserInfo extra, set to 1, goes only to MainActivity.
            intent.putExtra("toUserInfo", 1);
            startActivity(intent);
        }

        // Event code 5 carries no payload and is posted for every role after the next screen has
        // been started.
        EventBusUtil.post(new EventBusEvent(5));
        closeActivity(context);
    }

    /**
     * 绑定手机号登陆并注册
     * @param phone 手机号
     * @param code 验证码
     * @param password 密码
     */
    private void bindNewAccount(String phone, String code, String password) {
        showPleaseWait();

        HttpParams params = new HttpParams();
        params.put("bind_number", phone);
        params.put("bind_oauth_id", oauthId);
        params.put("code", code);
        params.put("password", password);
        params.put("password_again", password);
        // role reflects the last icon tapped, or 1 if neither was tapped.
        params.put("role", role);

        HttpRequests.postWithContext(context, "https://www.shop-api.example/api/third_login/bindNewAccount", context.hashCode(), params, new JsonCallback<ResponseBean<LoginUserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<LoginUserEntity>> response) {
                dismissLoading();

                if (response.body() != null && response.body().data != null) {
                    // Both bind paths share onLoginSuccess, so storage and routing after login
                    // stay identical.
                    onLoginSuccess(response.body().data);
                } else {
                    showToast("登录异常");
                }
            }

            @Override
            public void onError(Response<ResponseBean<LoginUserEntity>> response) {
                super.onError(response);
                dismissLoading();

                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }
}
