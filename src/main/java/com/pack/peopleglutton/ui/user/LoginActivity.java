/*
 * Signs a user in by account and password, by phone and SMS code, or through a WEIXIN or QQ
 * authorization, and then routes the user to a buyer or seller screen. Two tabs swap which input
 * layout is visible, and the login button reads the current tab to pick the path. The password
 * path first fetches the server time, then hashes and encrypts the password before posting it.
 * Each successful path stores the session and role through UserSession and UserPrefs, posts an
 * event with code 5 and closes the activity; a registered instance that receives that event also
 * closes. Alongside login, initData asks the server for version info and may offer an update
 * download, which needs storage permission first.
 */
package com.pack.peopleglutton.ui.user;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.caltezo.cache.AppUtil;
import com.caltezo.cache.Md5Util;
import com.caltezo.cache.SignUtil;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.entity.TabEntity;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.widget.PhoneEditText;
import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.TogglePasswordVisibilityEditText;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.UpdateVersionDialog;
import com.pack.peopleglutton.entity.LoginUserEntity;
import com.pack.peopleglutton.entity.ServiceTimeEntity;
import com.pack.peopleglutton.entity.ThirdLoginEntity;
import com.pack.peopleglutton.entity.VersionEntity;
import com.pack.peopleglutton.helper.SplashAdLoader;
import com.pack.peopleglutton.helper.ThirdPartyLogin;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.service.UpdateService;
import com.pack.peopleglutton.ui.MainActivity;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCerActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCerFirstCommitActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements ThirdPartyLogin.AuthCallback to receive the result of a third-party authorization,
 * and EasyPermissions.PermissionCallbacks for the storage request made before an update download.
 */
public class LoginActivity extends BaseActivity implements ThirdPartyLogin.AuthCallback, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.et_mobile)
    PhoneEditText mEtMobile;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_pass)
    TogglePasswordVisibilityEditText mEtPass;
    @BindView(R.id.layout_code_login)
    LinearLayout mLayoutCodeLogin;
    @BindView(R.id.layout_pass_login)
    LinearLayout mLayoutPassLogin;
    /**
     * Shown in place of the get-code link while a sent SMS code is cooling down; its end listener
     * in initData restores the link.
     */
    @BindView(R.id.countdownView)
    CountdownView mCountView;
    @BindView(R.id.tabLayout)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.tv_getCode)
    TextView mTvGetCode;
    /**
     * 60 * 1000 = 60000 ms, the length of the countdown started after an SMS code is sent
     * successfully.
     */
    private final long countdownMillis = 60 * 1000L;

    /**
     * Role value that selects the seller routing in onLoginSuccess and onThirdLoginSuccess; any
     * other role goes to MainActivity.
     */
    private final static int SELLER_ROLE = 2;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData(Bundle bundle) {
        // Read first because checkUpdate, called at the end of this method, compares server
        // versions against it.
        currentVersionCode = AppUtil.getVersionCode(App.getAppContext());

        String title = "登录";
        setTitleText(title);
        getTitleBar().setActionType(TitleBarLayout.ActionType.ONLY_TITLE);

        // Registered here and unregistered in onDestroy, so that onEventThread can close this
        // screen when a login posts code 5.
        EventBus.register(this);

        // When the countdown finishes, the countdown is hidden and the get-code link is shown
        // again, so a new code can be requested.
        mCountView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                mTvGetCode.setVisibility(View.VISIBLE);
                mCountView.setVisibility(View.GONE);
            }
        });

        setupTabs();

        // Passes the launching intent's adClick extra, or 0 when the extra is absent.
        SplashAdLoader.getInstance()
                .loadSplashAd(context, getIntent().getIntExtra("adClick", 0));

        checkUpdate();
    }


    /**
     * Builds the two tabs: index 0 is account and password, and index 1 is SMS code. onViewClick
     * relies on the same index to choose the login path.
     */
    private void setupTabs() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        String[] mTitles = new String[]{"账号密码登录", "短信验证登录"};
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only visibility changes here; text already typed into the hidden layout stays in
                // place.
                if (position == 0) {
                    mLayoutCodeLogin.setVisibility(View.GONE);
                    mLayoutPassLogin.setVisibility(View.VISIBLE);
                } else {
                    mLayoutCodeLogin.setVisibility(View.VISIBLE);
                    mLayoutPassLogin.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }


    @OnClick({R.id.tv_forget, R.id.tv_regist, R.id.tv_getCode,
            R.id.tv_wechat, R.id.tv_qq, R.id.tv_login, 2131297540})
    public void onViewClick(View view) {
        // Each case checks its own inputs, and on missing input it shows a toast and returns
        // early, so no request is sent.
        switch (view.getId()) {

            case R.id.tv_forget:
                launch(ForgetPassActivity.class);
                break;

            case R.id.tv_regist:
                launch(RegistActivity.class);
                break;

            case R.id.tv_getCode:
                // An empty number from the phone field stops here, before any request is made.
                String phone = mEtMobile.getPhoneText();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getString(R.string.please_input_cell_phone));
                    return;
                }
                requestSmsCode(phone);
                break;

            case R.id.tv_login:
                // Tab 0 means the account and password layout is visible; any other tab goes to
                // the SMS-code login.
                if (mCommonTabLayout.getCurrentTab() == 0) {

                    String account = mEtAccount.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        ToastUtils.showToast("请输入用户名/邮箱/手机号");
                        return;
                    }

                    String password = mEtPass.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showToast("请输入6-12位密码");
                        return;
                    }
                    // The bounds are inclusive. For example, "abc12" (5 characters) is rejected,
                    // "abc123" (6) and any 12-character password pass, and 13 characters are
                    // rejected.
                    if (password.length() < 6 || password.length() > 12) {
                        ToastUtils.showToast("请输入6-12位密码");
                        return;
                    }
                    // The password is not sent as typed; this call fetches the server time and
                    // encrypts the password first.
                    loginWithEncryptedPassword(account, password);
                } else {
                    submitCodeLogin();
                }
                break;

            case R.id.tv_wechat:

                // Authorization starts only when the target app is installed. Otherwise a toast
                // asks the user to install it, and no loading dialog is shown.
                UMShareAPI shareAPI = UMShareAPI.get(this);
                boolean isInstall = shareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN);
                if (!isInstall) {
                    showToast("请先安装微信");
                } else {
                    // The loading dialog opened here is closed by onAuthStart.
                    showLoading("请稍候...");
                    ThirdPartyLogin thirdPartyLogin = new ThirdPartyLogin();
                    thirdPartyLogin.loginWithWeixin(LoginActivity.this);
                    thirdPartyLogin.setCallback(LoginActivity.this);
                }
                break;

            case R.id.tv_qq:
                UMShareAPI shareQQAPI = UMShareAPI.get(this);
                boolean isQQInstall = shareQQAPI.isInstall(LoginActivity.this, SHARE_MEDIA.QQ);
                if (!isQQInstall) {
                    showToast("请先安装QQ");
                } else {
                    showLoading("请稍候...");
                    ThirdPartyLogin thirdPartyLogin = new ThirdPartyLogin();
                    thirdPartyLogin.loginWithQq(LoginActivity.this);
                    thirdPartyLogin.setCallback(LoginActivity.this);
                }

                break;
        }
    }


    /**
     * Checks the phone first and then the code, and toasts the first one that is missing. It posts
     * the login only when both are non-empty.
     */
    private void submitCodeLogin() {
        String phone = mEtMobile.getPhoneText();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getString(R.string.please_input_cell_phone));
            return;
        }

        String code = mEtCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }

        loginByMobileCode(phone, code);
    }


    /**
     * Posts the phone number with type login_mobile. On success, the get-code link is swapped for
     * the 60-second countdown, so no new request can be made until it ends. On error, the server's
     * msg is shown only when a body came back.
     */
    private void requestSmsCode(String mobile) {
        showPleaseWait();
        HttpParams params = new HttpParams();
        params.put(getString(R.string.string_type), "login_mobile");
        params.put(getString(R.string.string_account), mobile);

        HttpRequests.postWithContext(context, "http://app.example/api/code/sendCode",
                context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        dismissLoading();
                        ToastUtils.showToast("验证码获取成功");
                        mTvGetCode.setVisibility(View.GONE);
                        mCountView.setVisibility(View.VISIBLE);
                        mCountView.start(LoginActivity.this.countdownMillis);
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        dismissLoading();
                        if (null != response.body()) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }


    /**
     * Receives the already encrypted password from loginWithEncryptedPassword and relies on the
     * loading dialog that method opened; both callbacks here dismiss it.
     */
    private void loginByPassword(String account, String password) {
        HttpParams params = new HttpParams();
        params.put("password", password);
        params.put("account", account);

        HttpRequests.postWithContext(context, "http://app.example/api/user/loginByAccount",
                context.hashCode(), params,
                new JsonCallback<ResponseBean<LoginUserEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<LoginUserEntity>> response) {
                        dismissLoading();
                        // A successful HTTP reply without a body or without data is treated as a
                        // data error, not as a login.
                        if (null != response.body() && null != response.body().data) {
                            onLoginSuccess(response.body().data);
                        } else {
                            showToast("数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<LoginUserEntity>> response) {
                        super.onError(response);
                        dismissLoading();
                        if (null != response.body()) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }

                });
    }


    /**
     * Stores the access token, user id, role and IM token before navigating, so the next screen
     * can read them. Sellers also store their shop id and auth status and are routed by them. Shop
     * id 0 goes to SellCerFirstCommitActivity; shop id 12 with auth status 0 goes to
     * SellCerActivity; shop id 12 with auth status 1 goes to SellerMainActivity. Other roles open
     * MainActivity with toUserInfo set to 1.
     */
    private void onLoginSuccess(LoginUserEntity entity) {
        ToastUtils.showToast(getString(R.string.login_success));

        UserSession.saveUserInfo(entity.getAccessToken(), entity.getUserId());
        UserPrefs.setRole(entity.getRole());
        UserPrefs.setImToken(entity.getIm_token());
        UserIdHelper.bindUserId(entity.getUserId());

        if (entity.getRole() == SELLER_ROLE) {
            UserPrefs.setShopId(entity.getShop_id());
            UserPrefs.setAuthStatus(entity.getAuth_status());
            if (entity.getShop_id() == 0) {
                startActivity(new Intent(context, SellCerFirstCommitActivity.class));
            } else if (entity.getAuth_status() != 1) {
                startActivity(new Intent(context, SellCerActivity.class));
            } else {
                startActivity(new Intent(context, SellerMainActivity.class));
            }
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("toUserInfo", 1);
            startActivity(intent);
        }

        // Code 5 is the value onEventThread reacts to, so any registered LoginActivity closes on
        // receiving it.
        EventBus.post(new EventBusEvent(5));
        closeActivity(context);
    }


    /**
     * Handles the response the same way as loginByPassword, but opens its own loading dialog
     * because submitCodeLogin does not.
     */
    private void loginByMobileCode(String mobile, String code) {
        showPleaseWait();
        HttpParams params = new HttpParams();
        params.put("code", code);
        params.put("mobile", mobile);

        HttpRequests.postWithContext(context, "http://app.example/api/user/loginByMobile",
                context.hashCode(), params,
                new JsonCallback<ResponseBean<LoginUserEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<LoginUserEntity>> response) {
                        dismissLoading();
                        if (null != response.body() && null != response.body().data) {
                            onLoginSuccess(response.body().data);
                        } else {
                            showToast("数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<LoginUserEntity>> response) {
                        super.onError(response);
                        dismissLoading();
                        if (null != response.body()) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }


    @Override
    public void onAuthCancel() {
        ToastUtils.showToast(getString(R.string.string_auth_cancle));
    }

    /**
     * Shows the same cancel message as onAuthCancel.
     */
    @Override
    public void onAuthError() {
        ToastUtils.showToast(getString(R.string.string_auth_cancle));
    }

    @Override
    public void onAuthComplete(SHARE_MEDIA share_media, Map<String, String> info) {
        // A null info map returns here without sending a request or showing a toast.
        if (null == info) {
            return;
        }

        // The openid and access token are looked up by keys from string resources.
        // loginByThirdParty uses the same keys as request parameter names.
        String openid = info.get(getString(R.string.string_openid));
        String access_token = info.get(getString(R.string.string_access_token));

        switch (share_media) {
            case QQ:
                loginByThirdParty(access_token, openid, "qq");
                break;
            case WEIXIN:
                loginByThirdParty(access_token, openid, "weixin");
                break;
            // For SINA, the uid entry is sent in the openid slot. Media other than QQ, WEIXIN and
            // SINA match no case, and nothing is sent.
            case SINA:
                String uid = info.get("uid");
                loginByThirdParty(access_token, uid, "weibo");
                break;
        }
    }

    /**
     * Posts the token, the account id and a platform type of qq, weixin or weibo. The reply either
     * completes the login or sends the user to bind a phone number.
     */
    private void loginByThirdParty(String access_token, String openid, String type) {
        showPleaseWait();
        HttpParams params = new HttpParams();
        params.put(getString(R.string.string_access_token), access_token);
        params.put(getString(R.string.string_openid), openid);
        params.put("type", type);

        HttpRequests.postWithContext(context, "http://app.example/api/third_login/oauthUserLogin",
                context.hashCode(), params,
                new JsonCallback<ResponseBean<ThirdLoginEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<ThirdLoginEntity>> response) {
                        dismissLoading();
                        // A missing body or missing data returns silently after the loading dialog
                        // is dismissed.
                        if (null == response.body() || null == response.body().data)
                            return;
                        //传送绑定id
                        if (TextUtils.isEmpty(response.body().data.getAccessToken())) {
                            // Reached when the reply has an empty access token, so it carries no
                            // session. The bind OAuth id is handed to BindMobileActivity instead
                            // of logging in.
                            BindMobileActivity.start(LoginActivity.this, response.body().data.getBindOauthId());
                        } else {
                            onThirdLoginSuccess(response.body().data);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<ThirdLoginEntity>> response) {
                        super.onError(response);
                        dismissLoading();
                        if (null != response.body()) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }


    /**
     * Mirrors onLoginSuccess for a ThirdLoginEntity: it stores the same token, user id, role and
     * IM token and uses the same seller routing by shop id and auth status. It then posts code 5
     * and closes the screen.
     */
    private void onThirdLoginSuccess(ThirdLoginEntity entity) {
        ToastUtils.showToast(getString(R.string.login_success));
        UserSession.saveUserInfo(entity.getAccessToken(), entity.getUserId());
        UserPrefs.setRole(entity.getRole());
        UserPrefs.setImToken(entity.getIm_token());


        if (entity.getRole() == SELLER_ROLE) {
            UserPrefs.setShopId(entity.getShop_id());
            UserPrefs.setAuthStatus(entity.getAuth_status());
            if (entity.getShop_id() == 0) {
                startActivity(new Intent(context, SellCerFirstCommitActivity.class));
            } else if (entity.getAuth_status() != 1) {
                startActivity(new Intent(context, SellCerActivity.class));
            } else {
                startActivity(new Intent(context, SellerMainActivity.class));
            }
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("toUserInfo", 1);
            startActivity(intent);
        }

        EventBus.post(new EventBusEvent(5));

        closeActivity(context);
    }


    /**
     * Closes the loading dialog opened when the WEIXIN or QQ button was tapped.
     */
    @Override
    public void onAuthStart() {
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI, which handles the reply from the third-party app it
        // launched during authorization.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        // Mirrors the register call in initData, so the destroyed activity no longer receives
        // events.
        EventBus.unregister(this);
        super.onDestroy();
    }


    /**
     * Reacts only to code 5, the code posted after a successful login; all other codes are
     * ignored.
     */
    @Subscribe
    public void onEventThread(EventBusEvent evn) {
        if (evn.getCode() == 5) {
            closeActivity(LoginActivity.this);
        }
    }


    /**
     * Logs in in two steps. It first fetches the server time, then MD5-hashes the password,
     * encrypts the hash with SignUtil using that time, and only then calls loginByPassword with
     * the result. The dialog opened here stays up across both requests. It is dismissed by
     * whichever step ends the flow: failed encryption, a reply without data, an error, or
     * loginByPassword's own callbacks.
     */
    private void loginWithEncryptedPassword(String account, String password) {
        showPleaseWait();

        HttpRequests.post("http://app.example/api/config/getTime", context.hashCode(), new JsonCallback<ResponseBean<ServiceTimeEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ServiceTimeEntity>> response) {
                if (null != response.body() && null != response.body().data) {
                    String encryPass;
                    try {
                        String md5Pass = Md5Util.md5(password);
                        SignUtil signUtil = SignUtil.getInstance(LoginActivity.this);
                        // The time returned by the server, not the device clock, goes into the
                        // encryption.
                        encryPass = signUtil.encrypt(md5Pass, 60, response.body().data.getTime());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        dismissLoading();
                        return;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        dismissLoading();
                        return;
                    }
                    loginByPassword(account, encryPass);
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onError(Response<ResponseBean<ServiceTimeEntity>> response) {
                super.onError(response);
                dismissLoading();
                if (null != response.body()) {
                    ToastUtils.showToast(response.body().msg);
                }

            }
        });
    }


    /**
     * Back presses go to handleBackPress, and super.onBackPressed is not called here.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }


    /**
     * Stays 0 until initData reads the installed version. Both update checks require it to be
     * above 0, so a value of 0 never shows a dialog.
     */
    private int currentVersionCode = 0;
    /**
     * Set by checkUpdate's reply and read later by showUpdateDialog, startUpdateDownload and
     * onPermissionsGranted.
     */
    VersionEntity versionEntity;

    /**
     * Skips the request while App.isUpdateDownloading is set. When upgrade_app_version is above 0,
     * that value is compared with the installed version; otherwise versionVersionAndroid is
     * compared. For example, installed 5, upgrade 0 and android 6 shows the dialog. Installed 5,
     * upgrade 5 and android 9 shows nothing, because only the upgrade value is checked.
     */
    private void checkUpdate() {
        if (App.isUpdateDownloading) {
            return;
        }
        HttpParams params = new HttpParams();
        HttpRequests.postWithContext(context, "http://app.example/api/config/androidUpdateVer", context.hashCode(), params,
                new JsonCallback<ResponseBean<VersionEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<VersionEntity>> response) {
                        if (null == response.body() || null == response.body().data)
                            return;
                        versionEntity = response.body().data;
                        if (versionEntity.getUpgrade_app_version() > 0) {
                            if (versionEntity.getUpgrade_app_version() > currentVersionCode
                                    && currentVersionCode > 0) {
                                showUpdateDialog();
                            }
                        } else {
                            if (versionEntity.getVersionVersionAndroid() > currentVersionCode
                                    && currentVersionCode > 0) {
                                showUpdateDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<VersionEntity>> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * The third argument to showUpdate is true only when upgrade_app_version is above 0, the same
     * condition checkUpdate used to pick which version to compare. Tapping update starts the
     * download path and then dismisses the dialog.
     */
    private void showUpdateDialog() {
        final UpdateVersionDialog dialog = new UpdateVersionDialog(
                context, versionEntity);
        String downloadUrl = versionEntity.getVersionVersionAndroidUrl();
        String versionDesc = versionEntity.getVersionVersionAndroidExplain();
        dialog.showUpdate(downloadUrl, versionDesc, versionEntity.getUpgrade_app_version() > 0);
        dialog.setUpdateListener(new UpdateVersionDialog.UpdateListener() {
            @Override
            public void onUpdate(VersionEntity entity) {
                startUpdateDownload();
                dialog.dismiss();
            }
        });
    }


    /**
     * Needs WRITE_EXTERNAL_STORAGE first. Without it, permission is requested with code 2, and
     * onPermissionsGranted carries on after a grant. With permission, external storage must be
     * mounted. If a download is already running, only a toast is shown and no second download
     * starts.
     */
    private void startUpdateDownload() {
        if (null != versionEntity) {
            // 申请更新动态权限
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(this, "没有外部存储!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (App.isUpdateDownloading) {
                    showToast(getString(R.string.app_name) + "正在下载中...");
                } else {
                    showToast(getString(R.string.app_name) + "准备开始下载...");
                    UpdateService.startUpdate(context, versionEntity.getVersionVersionAndroidUrl());
                }
            } else {
                // Request code 2 must match the check in onPermissionsGranted, or the download
                // will not continue after a grant.
                EasyPermissions.requestPermissions(this, "请授予保存文件权限", 2, perms);
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Continues the download after a grant for request code 2, with the same
        // already-downloading guard as startUpdateDownload.
        if (requestCode == 2) {
            if (App.isUpdateDownloading) {
                showToast(getString(R.string.app_name) + "正在下载中...");
            } else {
                showToast(getString(R.string.app_name) + "准备开始下载...");
                UpdateService.startUpdate(context, versionEntity.getVersionVersionAndroidUrl());
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The toast always shows on denial. The settings dialog is added only when a permission
        // was permanently denied, because asking again would no longer bring up the system prompt.
        Toast.makeText(this, "没有外部存储权限!", Toast.LENGTH_SHORT).show();
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode
            , @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
