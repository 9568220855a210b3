/*
 * Shows the current user's avatar and nickname on the personal screen and routes taps to the
 * settings, about and personal-info screens. initView registers with the event bus, then fetches
 * user info from the server when logged in, or clears the avatar otherwise. onDestroy unregisters,
 * which pairs with that registration. Bus events with codes 5, 8, 9 or 10 start another fetch, and
 * code 6 resets the views to the logged-out look. The fetch callbacks update the two bound views
 * and dismiss the loading indicator on both success and error.
 */
package com.pack.peopleglutton.ui.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.widget.glideimageview.GlideImageView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseFragment;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.entity.UserEntity;
import com.pack.peopleglutton.ui.sys.AboutActivity;
import com.pack.peopleglutton.ui.user.PersonalInfoActivity;
import com.pack.peopleglutton.ui.user.SettingActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * 个人
 */

public class MeFragment extends BaseFragment {
    @BindView(R.id.iv_avatar)
    GlideImageView mIvAvatar;
    @BindView(R.id.tv_nick_name)
    TextView mTvNickName;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view) {
        // Registration must happen before any user-state event is posted, or onEventThread misses
        // it.
        EventBusUtil.register(this);
        boolean isLogin = UserSession.isLogin();
        if (isLogin) {
            showPleaseWait();
            loadUserInfo();
        } else {
            // When logged out no request is made: the avatar gets an empty URL and the nickname
            // keeps its layout text.
            mIvAvatar.loadImage("");
        }

    }

    @OnClick({R.id.tv_setting, R.id.layout_about, R.id.layout_user})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_setting:
                // Settings and personal info open only if checkLogin passes; about opens whatever
                // the login state.
                if(UserSession.checkLogin(context)){
                    launch(SettingActivity.class);
                }
                break;
            case R.id.layout_about:
                launch(AboutActivity.class);
                break;
            case R.id.layout_user:
                if(UserSession.checkLogin(context)){
                    launch(PersonalInfoActivity.class);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the fragment while it is
        // torn down.
        EventBusUtil.unregister(this);
        super.onDestroy();

    }

    /**
     * 用户状态变化的事件
     */
    @Subscribe
    public void onEventThread(EventBusEvent msg) {
        // Any code not listed below is ignored.
        switch (msg.getCode()) {
            case 5:
            case 8:
            case 9:
            case 10:
                // 重新加载用户信息
                showPleaseWait();
                loadUserInfo();
                break;
            case 6:
                // 退出登录
                mIvAvatar.loadImage("");
                mTvNickName.setText("登录/注册");
                break;
        }
    }


    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        HttpParams params = new HttpParams();
        showPleaseWait();
        // context.hashCode() is passed as the request's tag argument, and params is empty.
        HttpRequests.postWithContext(context, "http://www.app.example/api/user/getUserInfo", context.hashCode(), params, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                dismissLoading();
                // A missing body or missing data leaves both views unchanged.
                if (response.body() != null && response.body().data != null) {
                    // A null or empty avatar becomes an empty string before toFullUrl builds the
                    // image URL from it.
                    if (TextUtils.isEmpty(response.body().data.getAvatar())) {
                        response.body().data.setAvatar("");
                    }
                    // An empty username keeps whatever nickname text is already shown.
                    if (!TextUtils.isEmpty(response.body().data.getUsername())) {
                        mTvNickName.setText(response.body().data.getUsername());
                    }
                    mIvAvatar.loadImage(ShopConfig.toFullUrl(response.body().data.getAvatar()));

                }
            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                super.onError(response);
                dismissLoading();
                // The toast shows status and message separated by three spaces; without a body,
                // only the loading indicator is dismissed.
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().status + "   " + response.body().msg);
                }
            }
        });
    }

}
