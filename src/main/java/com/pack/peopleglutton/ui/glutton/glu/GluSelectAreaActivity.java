/*
 * Lets the user set their area either by picking a city and district or by taking the device's
 * current location, then sends that choice to the server. On success it broadcasts the values,
 * copies them into App's static fields and closes. initData starts a permission check that leads
 * to initLocation, whose one-shot listener fills the location fields and label, and onViewClicked
 * drives everything after that. The picker is built once, either directly or after loadRegions
 * fetches region data and showAreaPicker parses it off the main thread, and is reused on later
 * clicks. updateUserAddress reads either the selected fields or the located ones, depending on its
 * flag.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.caltezo.dialog.AreaPicker;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.AddressEntity;
import com.pack.peopleglutton.helper.ToastUtils;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 选择地区
 */
public class GluSelectAreaActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.tv_select_area)
    TextView tvSelectArea;
    @BindView(R.id.ll_select_area)
    LinearLayout llSelectArea;
    @BindView(R.id.tv_location_reflash)
    TextView tvLocationReflash;
    @BindView(R.id.tv_location_area)
    TextView tvLocationArea;
    @BindView(R.id.tv_comfirm)
    TextView tvComfirm;

    /**
     * Null until first built; once set, later clicks on the area row only show it again, so a
     * failed region load leaves it null and the next click retries the request.
     */
    private AreaPicker areaPicker;

    //定位相关
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Filled only by a successful location result; updateUserAddress(false) sends these six fields
     * as they stand.
     */
    private String locationProvince;
    private String locationCity;
    private String locationDistrict;
    private String locationAddress;
    private double locationLongitude;
    private double locationLatitude;
    /**
     * Written only by the picker's selection listeners; the confirm button sends these three.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;
    /**
     * Taken from the "loadLocalData" intent extra, default 0; the value 1 opens the picker without
     * any request, and any other value loads regions from the server first.
     */
    private int loadLocalDataFlag;//加载数据标识
    /**
     * Created along with the activity on the main thread, so runnables posted through it run on
     * that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_select_area;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("选择地区");
        checkPermissionsAndLocate();
        loadLocalDataFlag = getIntent().getIntExtra("loadLocalData", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient is still null if permissions were refused or storage was missing, so
        // there may be nothing to release.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * Requires all five permissions at once. If they are all held but external storage is not
     * mounted, it shows a toast and returns, leaving locationClient null, so the refresh button
     * runs this check again. If any is missing, it makes a request with code 1, whose outcome
     * arrives in onPermissionsGranted or onPermissionsDenied.
     */
    private void checkPermissionsAndLocate() {
        //判断权限
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(GluSelectAreaActivity.this, perms)) {
            //判断外部存储是否可用
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                return;
            }
            initLocation();
        } else {
            EasyPermissions.requestPermissions(this, "请授予定位相关权限", 1, perms);
        }
    }

    /**
     * Each call builds a fresh client and listener and starts locating; the label shows the
     * locating text until the listener answers.
     */
    public void initLocation() {
        try {
            //定位
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    try {
                        // A null result and a nonzero error code both end in the no-address label,
                        // which the location-label click later refuses to send.
                        if (aMapLocation != null) {
                            if (aMapLocation.getErrorCode() == 0) {
                                locationProvince = aMapLocation.getProvince();
                                locationCity = aMapLocation.getCity();
                                locationDistrict = aMapLocation.getDistrict();
                                locationAddress = aMapLocation.getAddress();
                                locationLongitude = aMapLocation.getLongitude();
                                locationLatitude = aMapLocation.getLatitude();
                                // The label joins city and district with no separator, e.g. city
                                // "A" and district "B" give "AB", while the picker label below
                                // puts a space between them.
                                tvLocationArea.setText(aMapLocation.getCity() + aMapLocation.getDistrict());
                            } else {
                                tvLocationArea.setText("未获取到地址");
                                showToast("定位失败");
                            }
                        } else {
                            tvLocationArea.setText("未获取到地址");
                            showToast("定位失败");
                        }
                        // Stops after the first callback, whatever its outcome, so despite the
                        // 2000 ms interval each start yields a single result; the refresh click
                        // restarts it.
                        locationClient.stopLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // High accuracy mode, a 2000 ms interval, address lookup on (needed for the province,
            // city, district and address fields) and a 10000 ms network timeout.
            locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔
            locationOption.setInterval(2000);
            //设置是否返回地址信息
            locationOption.setNeedAddress(true);
            //设置定位超时时间
            locationOption.setHttpTimeOut(10000);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            tvLocationArea.setText("定位中...");
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.ll_select_area, R.id.tv_location_reflash, R.id.tv_location_area, R.id.tv_comfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_select_area:
                if (areaPicker == null) {
                    // Local mode builds and shows the picker at once without calling loadJson;
                    // otherwise loadRegions fetches the data, and showAreaPicker creates and shows
                    // the picker.
                    if (loadLocalDataFlag == 1) {
                        areaPicker = new AreaPicker(context).setOnAreaSelectedListener(new AreaPicker.OnAreaSelectedListener() {
                            @Override
                            public void onAreaSelected(String province, String province_code, String city, String city_code, String area, String area_code) {
                                selectedProvince = province;
                                selectedCity = city;
                                selectedDistrict = area;
                                // Only city and district reach the label; province is stored but
                                // not shown.
                                tvSelectArea.setText(city + " " + area);
                            }
                        });
                        areaPicker.show();
                    } else {
                        loadRegions();
                    }
                } else {
                    areaPicker.show();
                }
                break;
            case R.id.tv_location_reflash:
                // Reuses the existing client, which the listener stopped after its last result, so
                // starting again gives one fresh result; with no client yet, the permission check
                // runs again.
                if (locationClient != null) {
                    tvLocationArea.setText("定位中...");
                    locationClient.startLocation();
                } else {
                    checkPermissionsAndLocate();
                }
                break;
            case R.id.tv_comfirm:
                // In this class the label only gets text from a picker selection, so a non-empty
                // label means the three selected fields were set.
                if (TextUtils.isEmpty(tvSelectArea.getText().toString().trim())) {
                    showToast("请选择地区");
                    return;
                }
                updateUserAddress(true);
                break;
            case R.id.tv_location_area:
                // Sends only when the label holds a located city and district, that is neither the
                // no-address text nor the locating text; otherwise the click does nothing.
                if (!"未获取到地址".equals(tvLocationArea.getText().toString().trim())
                        && !"定位中...".equals(tvLocationArea.getText().toString().trim())) {
                    updateUserAddress(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求省市数据
     */
    private void loadRegions() {
        // On a non-empty result the loading view stays up until showAreaPicker's posted runnable
        // dismisses it; every other path dismisses it here.
        showLoading();
        HttpParams httpParams = new HttpParams();
        // Sends empty parameters and tags the request with context.hashCode().
        HttpRequests.postWithContext(context, "http://api.server.example/api/shop/getShopRegion", context.hashCode(), httpParams, new JsonCallback<ResponseBean<AddressEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<AddressEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    // The non-empty list is turned back into JSON text with Gson because the
                    // picker takes its data through loadJson.
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        Gson gson = new Gson();
                        showAreaPicker(gson.toJson(response.body().data.getList()));
                    } else {
                        dismissLoading();
                        // An empty list shows the server's message, and areaPicker stays null so
                        // the next tap retries.
                        showToast(response.body().msg);
                    }
                } else {
                    dismissLoading();
                    showToast("暂无地区");
                }
            }

            @Override
            public void onError(Response<ResponseBean<AddressEntity>> response) {
                super.onError(response);
                dismissLoading();
                // If the error carries no body, only the loading view goes away and no message is
                // shown.
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * 显示地区选择
     */
    private void showAreaPicker(final String json) {
        // Replaces areaPicker with a picker whose listener matches the local-mode one.
        areaPicker = new AreaPicker(context);
        areaPicker.setOnAreaSelectedListener(new AreaPicker.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String province, String province_code, String city, String city_code, String area, String area_code) {
                selectedProvince = province;
                selectedCity = city;
                selectedDistrict = area;
                tvSelectArea.setText(city + " " + area);
            }
        });
        // The JSON is parsed off the main thread. Dismissing the loading view and showing the
        // picker are posted back through handler; a screen left meanwhile shows no picker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                areaPicker.loadJson(json);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (!isFinishing()) {
                            areaPicker.show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 更新用户地址
     */
    private void updateUserAddress(final boolean isSelectArea) {
        // true sends the picked province, city and district, with "0" for both coordinates and an
        // empty address; false sends the located fields with real coordinates and address. For
        // example, a user who picks an area but never gets a location still sends coordinates 0
        // and 0.
        showLoading();
        HttpParams httpParams = new HttpParams();
        if (isSelectArea) {
            httpParams.put("province", selectedProvince, new boolean[0]);
            httpParams.put("city", selectedCity, new boolean[0]);
            httpParams.put("area", selectedDistrict, new boolean[0]);
            httpParams.put("longitude", "0", new boolean[0]);
            httpParams.put("latitude", "0", new boolean[0]);
            httpParams.put("address", "", new boolean[0]);
        } else {
            httpParams.put("province", locationProvince, new boolean[0]);
            httpParams.put("city", locationCity, new boolean[0]);
            httpParams.put("area", locationDistrict, new boolean[0]);
            httpParams.put("longitude", locationLongitude, new boolean[0]);
            httpParams.put("latitude", locationLatitude, new boolean[0]);
            httpParams.put("address", locationAddress, new boolean[0]);
        }
        HttpRequests.postWithContext(context, "http://api.server.example/api/user/updateUserAddress", context.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                // With a body present, the same values that were sent go out as event code 103 and
                // into App's static fields, then the screen closes; without a body, only a toast
                // is shown.
                if (response.body() != null) {
                    if (isSelectArea) {
                        EventBusEntity eventBusEntity = new EventBusEntity();
                        eventBusEntity.province = selectedProvince;
                        eventBusEntity.city = selectedCity;
                        eventBusEntity.district = selectedDistrict;
                        eventBusEntity.address = "";
                        eventBusEntity.longitude = 0;
                        eventBusEntity.latitude = 0;
                        EventBusUtil.post(new EventBusEvent(103, eventBusEntity));
                        App.province = selectedProvince;
                        App.city = selectedCity;
                        App.district = selectedDistrict;
                        App.address = "";
                        App.longitude = 0;
                        App.latitude = 0;
                    } else {
                        EventBusEntity eventBusEntity = new EventBusEntity();
                        eventBusEntity.province = locationProvince;
                        eventBusEntity.city = locationCity;
                        eventBusEntity.district = locationDistrict;
                        eventBusEntity.address = locationAddress;
                        eventBusEntity.longitude = locationLongitude;
                        eventBusEntity.latitude = locationLatitude;
                        EventBusUtil.post(new EventBusEvent(103, eventBusEntity));
                        App.province = locationProvince;
                        App.city = locationCity;
                        App.district = locationDistrict;
                        App.address = locationAddress;
                        App.longitude = locationLongitude;
                        App.latitude = locationLatitude;
                    }
                    closeActivity(context);
                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                dismissLoading();
                // As in loadRegions, a missing body means no message is shown, only the loading
                // view's dismissal.
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only code 1 is requested, from checkPermissionsAndLocate, so any other code is ignored.
        if (requestCode == 1) {
            initLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The toast appears on any denial; the settings dialog appears only when some permission
        // is permanently denied, since asking again would bring up no system prompt.
        showToast("没有定位相关权限");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions match the results to this activity's callbacks; without
        // it, neither onPermissionsGranted nor onPermissionsDenied would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
