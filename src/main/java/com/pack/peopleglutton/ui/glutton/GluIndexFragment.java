/*
 * Runs the glutton home screen: a title bar with two tabs kept in step with a two-page pager, a
 * location label, and search and filter controls. On start it checks location permissions, then
 * either takes one AMap location fix or falls back to a default area fetched from the server.
 * Either source is copied into the fragment's fields and the App static fields, then uploaded.
 * Each upload and fallback failure posts event 103. The fragment also subscribes to that event to
 * refresh the label, and to event 104 to show the current search text.
 */
package com.pack.peopleglutton.ui.glutton;

import android.Manifest;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.entity.TabEntity;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.base.BaseFragment;
import com.pack.peopleglutton.entity.PlatformInfoEntity;
import com.pack.peopleglutton.ui.glutton.glu.GluFilterActivity;
import com.pack.peopleglutton.ui.glutton.glu.GluSearchActivity;
import com.pack.peopleglutton.ui.glutton.glu.GluSelectAreaActivity;
import com.pack.peopleglutton.widget.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 吃货首页
 */
public class GluIndexFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.ll_location)
    LinearLayout llLocation;
    @BindView(R.id.common_tab_layout_titlebar)
    CommonTabLayout commonTabLayoutTitlebar;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.rl_titlebar_layout)
    RelativeLayout rlTitlebarLayout;
    @BindView(R.id.rl_titlebar)
    RelativeLayout rlTitlebar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.ll_content_search)
    LinearLayout llContentSearch;

    /**
     * Index order must match tabTitles, because tab positions and pager positions are used
     * interchangeably: 0 is hot, 1 is nearby.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = {"热门", "附近"};
    /**
     * Last page index reported by the pager. It decides whether the filter icon is shown.
     */
    private int currentPage;
    private GluIndexHotFragment hotFragment;
    private GluIndexNearFragment nearFragment;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    /**
     * Only one client is kept at a time. startLocation destroys any previous client before
     * replacing it, and onDestroy releases it.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * These six fields hold the last resolved location. uploadAddress sends them, so they must be
     * set before it is called.
     */
    private String province;
    private String city;
    private String district;
    private String address;
    private double longitude;
    private double latitude;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_glu_index;
    }

    /**
     * The pager and tab setup must run before permissions are checked, because a fast location
     * result writes to views.
     */
    @Override
    protected void initView(View view) {
        // 注册eventbus
        EventBus.register(this);
        // 调整标题栏高度
        adjustTitleBarHeight();
        // tab
        initTabLayout();
        // 视图滑动
        initViewPager();
        // 检查权限(定位)
        checkLocationPermission();
    }

    @Override
    public void onDestroy() {
        // The fragment is unregistered here so that event 103 and 104 posts after destruction no
        // longer reach its views.
        super.onDestroy();
        // 反注册eventbus
        EventBus.unregister(this);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * This shrinks the title bar by the device status-bar height so the bar plus status bar match
     * the designed total. For example, a 73px dimension with a 25px status bar gives a 48px bar.
     */
    private void adjustTitleBarHeight() {
        // 获取标题栏加状态栏高度
        int targetHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        // 获取设备状态栏高度
        int systemHeight = ImmersionBar.getStatusBarHeight(getActivity());
        // 调整后高度
        int newHeight = targetHeight - systemHeight;
        // 调整标题栏高度
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((LinearLayout.LayoutParams) rlTitlebarLayout.getLayoutParams()).height = newHeight;
        }
        ((RelativeLayout.LayoutParams) rlTitlebar.getLayoutParams()).height = newHeight;
    }

    private void initTabLayout() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // One tab entity is built per title, so the tab count follows tabTitles.length, which is
        // 2.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], 0, 0));
        }
        commonTabLayoutTitlebar.setTabData(tabEntities);
        // 设置点击监听
        commonTabLayoutTitlebar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tap moves the pager, and the pager's onPageSelected sets the tab back. This
                // keeps the two in step in both directions.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * The adapter gets the child fragment manager, so the two pages are owned by this fragment
     * rather than the activity.
     */
    private void initViewPager() {
        // 热门、附近
        hotFragment = new GluIndexHotFragment();
        fragments.add(hotFragment);
        nearFragment = new GluIndexNearFragment();
        fragments.add(nearFragment);
        // 加载热门、附近
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // 滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // 切换tab
                commonTabLayoutTitlebar.setCurrentTab(currentPage);
                // 筛选
                if (currentPage == 0)
                    ivFilter.setVisibility(View.GONE);
                else
                    ivFilter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each call builds a fresh client. Calling it again, for example after permissions are
     * granted, restarts locating without leaving the old client alive.
     */
    public void startLocation() {
        try {
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Failures inside the callback are only printed. A thrown exception skips
                    // stopLocation, leaving the 2000 ms interval running.
                    try {
                        if (null != location) {
                            //errCode等于0代表定位成功，其他的为定位失败
                            if (location.getErrorCode() == 0) {
                                // 省
                                province = location.getProvince();
                                // 市
                                city = location.getCity();
                                // 区域
                                district = location.getDistrict();
                                // 地址
                                address = location.getAddress();
                                // 经度
                                longitude = location.getLongitude();
                                // 纬度
                                latitude = location.getLatitude();
                                // 显示地址
                                tvLocation.setText(location.getCity() + location.getDistrict());
                                // The fix is copied into App static fields before uploading. This
                                // makes the location readable elsewhere even if the upload fails.
                                App.province = province;
                                App.city = city;
                                App.district = district;
                                App.address = address;
                                App.longitude = longitude;
                                App.latitude = latitude;
                                // 上传地址
                                uploadAddress();
                            } else {
                                // A failed fix or a null location both fall back to the server
                                // default, so the label never stays at the in-progress text.
                                showToast("定位失败");
                                // 加载默认地址
                                loadDefaultAddress();
                            }
                        } else {
                            showToast("定位失败");
                            // 加载默认地址
                            loadDefaultAddress();
                        }
                        // 停止定位
                        locationClient.stopLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // 初始化AMapLocationClientOption
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置扫描间隔
            locationOption.setInterval(2000);
            // 设置返回地址信息
            locationOption.setNeedAddress(true);
            // 设置超时时间 10s
            locationOption.setHttpTimeOut(10000);
            // 给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            // 设置提示
            tvLocation.setText("定位中...");
            // 启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            // Any exception while building or starting the client is only printed. The label may
            // then stay at the in-progress text with no fallback.
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 must match the check in onPermissionsGranted. All five permissions are
     * required before locating starts.
     */
    private void checkLocationPermission() {
        String[] perms = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            // 已有权限
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                startLocation();
            } else {
                showToast("没有外部存储");
            }
        } else {
            // 请求权限
            EasyPermissions.requestPermissions(this, "请授予定位相关权限", 1, perms);
        }
    }

    /**
     * The request is tied to the context's hash code. The fields are read once when the request is
     * built and again in onSuccess, so both must still describe the same location.
     */
    private void uploadAddress() {
        // 参数
        HttpParams params = new HttpParams();
        params.put("province", province);
        params.put("city", city);
        params.put("area", district);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("address", address);
        // 请求
        HttpRequests.postWithContext(context, "https://www.app.example/api/user/updateUserAddress", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                // On success, event 103 carries the uploaded location, so subscribers, including
                // this fragment, refresh their label.
                EventBusEntity data = new EventBusEntity();
                data.province = province;
                data.city = city;
                data.district = district;
                data.address = address;
                data.longitude = longitude;
                data.latitude = latitude;
                EventBus.post(new EventBusEvent(103, data));
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                // On failure, event 103 still fires, but with an empty entity. onMessageEvent sees
                // an empty city and leaves the label as it was.
                EventBusEntity data = new EventBusEntity();
                EventBus.post(new EventBusEvent(103, data));
            }
        });
    }

    /**
     * The request sends no parameters. The response's default province, city and area become the
     * current location.
     */
    private void loadDefaultAddress() {
        // 参数
        HttpParams params = new HttpParams();
        // 请求
        HttpRequests.postWithContext(context, "https://www.app.example/api/index/index", context.hashCode(), params, new JsonCallback<ResponseBean<PlatformInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<PlatformInfoEntity>> response) {
                try {
                    // A missing body or data is treated like an error. The label shows the
                    // not-found text, and an empty 103 event is posted without uploading.
                    if (response.body() == null || response.body().data == null) {
                        tvLocation.setText("未获取到地址");
                        EventBusEntity data = new EventBusEntity();
                        EventBus.post(new EventBusEvent(103, data));
                    } else {
                        // 省
                        province = response.body().data.getDefault_province();
                        // 市
                        city = response.body().data.getDefault_city();
                        // 区域
                        district = response.body().data.getDefault_area();
                        // 地址
                        address = "";
                        // 经度
                        longitude = response.body().data.getLongitude();
                        // 纬度
                        latitude = response.body().data.getLatitude();
                        // 显示地址
                        tvLocation.setText(response.body().data.getDefault_city() + response.body().data.getDefault_area());
                        App.province = province;
                        App.city = city;
                        App.district = district;
                        App.address = address;
                        App.longitude = longitude;
                        App.latitude = latitude;
                        // 上传地址
                        uploadAddress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<ResponseBean<PlatformInfoEntity>> response) {
                super.onError(response);
                try {
                    tvLocation.setText("未获取到地址");
                    EventBusEntity data = new EventBusEntity();
                    EventBus.post(new EventBusEvent(103, data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.ll_location, R.id.iv_filter, R.id.iv_clear, R.id.ll_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 位置
            case R.id.ll_location:
                // 选择地区
                launch(GluSelectAreaActivity.class);
                break;
            // 筛选
            case R.id.iv_filter:
                // The nearby page's current sex and label filters are passed in, so the filter
                // screen opens with the active selection.
                if (nearFragment != null)
                    GluFilterActivity.start(getActivity(), nearFragment.sexFilter, nearFragment.labelFilter);
                break;
            // 搜索
            case R.id.ll_search:
                // 搜索
                GluSearchActivity.start(context, 0);
                break;
            // 重置
            case R.id.iv_clear:
                llContentSearch.setVisibility(View.VISIBLE);
                tvSearch.setVisibility(View.GONE);
                ivClear.setVisibility(View.GONE);
                if (hotFragment != null)
                    hotFragment.refreshList();
                if (nearFragment != null)
                    nearFragment.reload();
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // If some permissions are granted and others denied, EasyPermissions calls both this and
        // onPermissionsDenied, so locating starts only once all requested permissions are held.
        if (requestCode == 1 && EasyPermissions.hasPermissions(context,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)) {
            // 定位权限已授予
            startLocation();
        }
    }

    /**
     * This also runs when only some permissions are refused, so the default address loads whenever
     * any permission is missing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        showToast("没有定位相关权限");
        loadDefaultAddress();
        // If any permission was permanently denied, the system dialog cannot ask again. The app
        // settings dialog is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to EasyPermissions, which dispatches them to onPermissionsGranted
        // and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The event is delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent event) {
        switch (event.getCode()) {
            // 地址更新
            case 103:
                // The instanceof check also rejects null, so only entity payloads are read.
                if (event.getData() != null && event.getData() instanceof EventBusEntity) {
                    EventBusEntity data = (EventBusEntity) event.getData();
                    // An empty city, as in the entities posted on failure, leaves the current
                    // label unchanged.
                    if (!TextUtils.isEmpty(data.city))
                        tvLocation.setText(data.city + data.district);
                }
                break;
            // 搜索条件
            case 104:
                if (event.getData() != null && event.getData() instanceof EventBusEntity) {
                    EventBusEntity data = (EventBusEntity) event.getData();
                    // The search box is swapped for the query text and a clear icon. The iv_clear
                    // click reverses this swap.
                    llContentSearch.setVisibility(View.GONE);
                    tvSearch.setVisibility(View.VISIBLE);
                    ivClear.setVisibility(View.VISIBLE);
                    // 输入框
                    tvSearch.setText(data.searchContent);
                }
                break;
        }
    }
}
