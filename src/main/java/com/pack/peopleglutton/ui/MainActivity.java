package com.pack.peopleglutton.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.caltezo.cache.AppUtil;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.listener.ActionCallback;
import com.pack.peopleglutton.dialog.UpdateVersionDialog;
import com.pack.peopleglutton.entity.ShopMsgLeftEntity;
import com.pack.peopleglutton.entity.UserInfoEntity;
import com.pack.peopleglutton.entity.VersionEntity;
import com.pack.peopleglutton.helper.SplashAdLoader;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.immessage.ChatManager;
import com.pack.peopleglutton.service.UpdateService;
import com.pack.peopleglutton.ui.main.NavFragment;
import com.pack.peopleglutton.ui.user.LoginActivity;
import com.pack.peopleglutton.widget.NavigationButton;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements NavFragment.TabListener, IUnReadMessageObserver, EasyPermissions.PermissionCallbacks {


    private NavFragment navFragment;

    private int currentVersionCode = 0;   // 当前应用版本号
    private static final int STORAGE_PERMISSION_REQUEST = 2;

    VersionEntity versionEntity;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        currentVersionCode = AppUtil.getVersionCode(App.getAppContext());

        initNavigation();

        connectIm();

        checkUpdate();

        SplashAdLoader.getInstance().loadSplashAd(context, getIntent().getIntExtra("adClick", 0));

        getIntent().getIntExtra("toUserInfo", 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        connectIm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMsgCount();

    }

    public void connectIm() {
        /**
         * 设置未读消息接收监听器
         *
         * @param observer     接收未读数目变化监听
         * @param conversationTypes 要监听的会话类型
         */
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, Conversation.ConversationType.PRIVATE);

        if (!ChatManager.getInstance().isConnected()) {
            final String token = UserPrefs.getImToken();
            if (!TextUtils.isEmpty(token)) {
                ChatManager.getInstance().connect(token, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String userId) {
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLoading();
                        showToast(msg);
                    }
                });
            } else {
                ApiService.getUserInfo(hashCode(), "", new ResultCallback<UserInfoEntity>() {
                    @Override
                    public void onSuccess(UserInfoEntity entity) {
                        dismissLoading();


                        UserPrefs.setImToken(entity.getIm_token());
                        loginIm(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLoading();
                        showToast(msg);
                    }
                });
            }
        }
    }
    private void loginIm(UserInfoEntity entity) {
        UserPrefs.saveUserInfo(entity);
        ChatManager.getInstance().connect(entity.getIm_token(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                ChatManager.getInstance().refreshUserInfoCache(entity.getUsername(), entity.getUid() + "", entity.getAvatar());
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    private void initNavigation() {

        setTitleBarVisible(false);

        EventBus.register(this);

        FragmentManager fm = getSupportFragmentManager();
        navFragment = (NavFragment) fm.findFragmentById(R.id.fag_nav);
        navFragment.init(this, fm, R.id.main_container, this);


    }

    @Override
    public void onTabSelected(NavigationButton tab) {
        Fragment fragment = tab.getFragment();
        if (fragment != null && fragment instanceof ActionCallback) {
            ((ActionCallback) fragment).onDone();
        }
    }

    @Override
    public void setTitleBarAction(TitleBarLayout.ActionType action) {
        super.setTitleBarAction(action);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public void selectTab(int tab) {
        navFragment.selectTab(tab);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusEvent eventBusEvent) {
        if (eventBusEvent.getType() == 7) {
            UserSession.logout();
            launch(LoginActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);

        super.onDestroy();
    }


    private void checkUpdate() {
        // 检测更新
        if (App.isUpdateDownloading) {
            return;
        }
        HttpParams params = new HttpParams();
        HttpRequests.postWithContext(context, "http://www.app-server.example/api/config/androidUpdateVer", context.hashCode(), params, new JsonCallback<ResponseBean<VersionEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<VersionEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    versionEntity = response.body().data;

                    if (versionEntity.getUpgrade_app_version() > 0) {
                        if (versionEntity.getUpgrade_app_version() > currentVersionCode && currentVersionCode > 0) {
                            showUpdateDialog();
                        }
                    } else {
                        if (versionEntity.getVersionVersionAndroid() > currentVersionCode && currentVersionCode > 0) {
                            showUpdateDialog();
                        }
                    }

                }
            }

            @Override
            public void onError(Response<ResponseBean<VersionEntity>> response) {
                super.onError(response);
            }
        });
    }

    private void showUpdateDialog() {
        UpdateVersionDialog dialog = new UpdateVersionDialog(context, versionEntity);
        dialog.showUpdate(versionEntity.getVersionVersionAndroidUrl(), versionEntity.getVersionVersionAndroidExplain(), versionEntity.getUpgrade_app_version() > 0);

        dialog.setUpdateListener(new UpdateVersionDialog.UpdateListener() {
            @Override
            public void onUpdate(VersionEntity versionEntity) {
                downloadApk();
                dialog.dismiss();
            }
        });
    }

    private void downloadApk() {
        if (null != versionEntity) {
            String[] permission = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            if (EasyPermissions.hasPermissions(MainActivity.this, permission)) {
                if (!Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(MainActivity.this, "没有外部存储!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (App.isUpdateDownloading) {
                    showToast(getString(R.string.app_name) + "正在下载中...");
                } else {
                    showToast(getString(R.string.app_name) + "准备开始下载...");
                    UpdateService.startUpdate(context, versionEntity.getVersionVersionAndroidUrl());
                }
            } else {
                EasyPermissions.requestPermissions(this, "请授予保存文件权限", STORAGE_PERMISSION_REQUEST, permission);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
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
        Toast.makeText(MainActivity.this, "没有外部存储权限!", Toast.LENGTH_SHORT).show();
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }




    @Override
    public void onCountChanged(int count) {
        if (navFragment != null)
        navFragment.setBadgeCount(count,true);
    }

    private void refreshMsgCount() {
        ApiService.getMainMsgIndex(hashCode(), new ResultCallback<ShopMsgLeftEntity>() {
            @Override
            public void onSuccess(ShopMsgLeftEntity data) {
                if (navFragment != null)
                navFragment.setBadgeCount(data.getSystem_num() + data.getFocus_num() + data.getEndorsement_num() + data.getComment_num(),false);

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


}
