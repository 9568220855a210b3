/*
 * Shows the about page: on start it reads the installed version code and name, then sends two POST
 * requests, one for version info and one for company details, whose callbacks fill the fields
 * versionEntity and aboutUs and their labels. Click handling reads those same fields, so the
 * version and service rows do nothing until the matching response has arrived. Updating runs from
 * a row click to the update dialog, then the storage permission, then UpdateService, with
 * EasyPermissions routing permission results back into onPermissionsGranted or
 * onPermissionsDenied. Calling the service phone needs CALL_PHONE, and callService runs again once
 * that permission is granted.
 */
package com.pack.peopleglutton.ui.sys;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.AppUtil;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.dialog.UpdateVersionDialog;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.entity.AboutUsEntity;
import com.pack.peopleglutton.entity.VersionEntity;
import com.pack.peopleglutton.service.UpdateService;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AboutActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The request codes tell the two permission flows apart in onPermissionsGranted and
     * onPermissionsDenied, so the two values must stay different.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 2;
    private static final int REQUEST_CALL_PHONE_PERMISSION = 3;
    @BindView(R.id.tv_current_version)
    TextView mTvCurrentVersion;
    @BindView(R.id.tv_verion_new)
    TextView mTvVersion;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.tv_company)
    TextView mTvCompany;

    /**
     * Null until checkVersion's request succeeds with a non-null data object; every reader checks
     * for null first.
     */
    VersionEntity versionEntity;
    AboutUsEntity aboutUs;
    /**
     * Each version comparison also requires this to be above 0, so a lookup that yields 0 means no
     * update is ever offered.
     */
    private int currentVersionCode = 0;//当前系统的的版本 后台对比升级

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("关于我们");
        // Read before checkVersion runs because its callback compares the server's codes against
        // this value.
        currentVersionCode = AppUtil.getVersionCode(App.getAppContext());
        mTvCurrentVersion.setText("当前版本:V" + AppUtil.getVersionName(this));
        checkVersion();
        requestAboutUs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @OnClick({R.id.layout_version, R.id.layout_agreement, R.id.layout_feedback, R.id.layout_service})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.layout_version:
                // A click before the version response arrives, or after it failed, is silently
                // ignored.
                if (null == versionEntity) return;
                // A positive upgrade_app_version takes precedence over getVersionVersionAndroid.
                // Example with current code 12: upgrade_app_version 0 and android version 13 opens
                // the dialog, but upgrade_app_version 12 shows the up-to-date toast even if the
                // android version is 13. The same rule sets the label in checkVersion, so keep
                // both in step.
                if (versionEntity.getUpgrade_app_version() > 0) {
                    if (versionEntity.getUpgrade_app_version() > currentVersionCode && currentVersionCode > 0)
                        showUpdateDialog();
                   else{
                        ToastUtils.showToast("当前已是最新版本");
                    }
                } else {
                    if (versionEntity.getVersionVersionAndroid() > currentVersionCode && currentVersionCode > 0)
                        showUpdateDialog();
                    else{
                        ToastUtils.showToast("当前已是最新版本");
                    }
                }
                break;
            case R.id.layout_agreement:
                WebDataViewActivity.start(this, "用户协议", "register_agreement", UserPrefs.getRole());
                break;
            case R.id.layout_feedback:
                // 检测是否登录
                if (!UserSession.checkLogin(this)) {
                    return;
                }
                launch(FeedBackActivity.class);
                break;
            case R.id.layout_service:
                // Needs the about-us response to have arrived with a non-empty telephone, which
                // callService later dials.
                if (null == aboutUs || TextUtils.isEmpty(aboutUs.getTelephone())) return;
                callService();
                break;
        }
    }

    private void showUpdateDialog() {
       if (null == versionEntity) return;
        final UpdateVersionDialog dialog = new UpdateVersionDialog(context,versionEntity);
        // Download URL and explanation text come from the same entity; the third argument is true
        // exactly when upgrade_app_version is positive.
        dialog.showUpdate(versionEntity.getVersionVersionAndroidUrl(), versionEntity.getVersionVersionAndroidExplain(),versionEntity.getUpgrade_app_version()>0);
        dialog.setUpdateListener(new UpdateVersionDialog.UpdateListener() {
            @Override
            public void onUpdate(VersionEntity versionEntity) {
                // The entity passed to the listener is not used; the download reads the activity's
                // versionEntity field instead.
                startUpdateDownload();
                dialog.dismiss();
            }
        });
    }

    private void startUpdateDownload() {
        if (null == versionEntity) return;
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(AboutActivity.this, perms)) {
            // Holding the permission is not enough: the download starts only when external storage
            // is mounted.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "没有外部存储!", Toast.LENGTH_SHORT).show();
                return;
            }
            // App.isUpdateDownloading is shared with the update download, so a second click while
            // one is running only shows a toast instead of starting another.
            if (App.isUpdateDownloading){
                showToast(getString(R.string.app_name) + "正在下载中...");
            }else {
                showToast(getString(R.string.app_name) + "准备开始下载...");
                UpdateService.startUpdate(context, versionEntity.getVersionVersionAndroidUrl());
            }
        } else {
            EasyPermissions.requestPermissions(this, "请授予保存文件权限", REQUEST_STORAGE_PERMISSION, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the storage flow continues here; the phone flow resumes through the
        // AfterPermissionGranted annotation on callService.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (App.isUpdateDownloading){
                showToast(getString(R.string.app_name) + "正在下载中...");
            }else {
                showToast(getString(R.string.app_name) + "准备开始下载...");
                UpdateService.startUpdate(context, versionEntity.getVersionVersionAndroidUrl());
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, "没有相关权限!", Toast.LENGTH_SHORT).show();
        // When the user has permanently refused, only the app settings dialog can grant access,
        // and the phone request gets its own title and rationale text.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (requestCode == REQUEST_CALL_PHONE_PERMISSION) {
                new AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale(R.string.cell_phone).build().show();
            } else {
                new AppSettingsDialog.Builder(this).build().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call the callbacks above and rerun methods
        // annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }


    private void checkVersion() {
        HttpParams httpParams = new HttpParams();
        HttpRequests.postWithContext(context, "http://www.server.example/api/config/androidUpdateVer", context.hashCode(),
                httpParams, new JsonCallback<ResponseBean<VersionEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<VersionEntity>> response) {
                        // An empty body or data leaves versionEntity null and the version label
                        // unchanged.
                        if (response.body() == null || response.body().data == null) return;
                        versionEntity = response.body().data;
                        if (versionEntity.getUpgrade_app_version() > 0) {
                            if (versionEntity.getUpgrade_app_version() > currentVersionCode && currentVersionCode > 0)
                                mTvVersion.setText("发现新版本");
                            else
                                mTvVersion.setText("已是新版本");
                        } else {
                            if (versionEntity.getVersionVersionAndroid() > currentVersionCode && currentVersionCode > 0)
                                mTvVersion.setText("发现新版本");
                            else
                                mTvVersion.setText("已是新版本");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<VersionEntity>> response) {
                        super.onError(response);
                    }
                });
    }

    private void requestAboutUs() {
        HttpParams httpParams = new HttpParams();
        // The wait indicator is dismissed in both the success and the error path, so every request
        // outcome clears it.
        showPleaseWait();
        HttpRequests.postWithContext(context, "http://www.server.example/api/config/aboutUs", context.hashCode(),
                httpParams, new JsonCallback<ResponseBean<AboutUsEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<AboutUsEntity>> response) {
                        dismissLoading();
                        if (response.body() == null || response.body().data == null) return;
                        aboutUs = response.body().data;
                        // Empty company or telephone values leave the layout's default text in
                        // place.
                        if (!TextUtils.isEmpty(aboutUs.getCompany())) mTvCompany.setText(aboutUs.getCompany());
                        if (!TextUtils.isEmpty(aboutUs.getTelephone())) mTvMobile.setText(aboutUs.getTelephone());
                    }

                    @Override
                    public void onError(Response<ResponseBean<AboutUsEntity>> response) {
                        super.onError(response);
                        dismissLoading();
                    }
                });
    }

    /**
     * EasyPermissions calls this method again once CALL_PHONE is granted under request code 3, so
     * the call proceeds without another click.
     */
    @AfterPermissionGranted(REQUEST_CALL_PHONE_PERMISSION)
    private void callService() {
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            ShopConfig.callPhone(this, aboutUs.getTelephone());
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.cell_phone), REQUEST_CALL_PHONE_PERMISSION, perms);
        }
    }
}
