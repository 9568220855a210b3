/*
 * Lets the user choose a travel mode toward a destination passed in the intent, showing either a
 * navigation fragment (car, bike, walk) or a list of bus routes. start packs the destination into
 * extras; initData reads them, sets up the bus list and route search, and applies the default car
 * tab. The start point comes from a single location fix in initLocation, which refreshes via
 * updateFragmentRoute, or from a place picked on PoiSearchActivity, which re-applies the current
 * tab via updateTransportTabs. A bus search fills the list, and tapping a row opens
 * BusRouteDetailActivity. Tab changes are gated by canSwitchMode, which reads naviReady and the
 * location state.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.WkListView;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;

/**
 * Description :  导航
 */
public class NavigationActivity extends BaseActivity {
    @BindView(R.id.my_addr_tv)
    TextView myAddrTv;
    @BindView(R.id.my_addr_et)
    ClearEditText myAddrEt;
    @BindView(R.id.arrive_addr_tv)
    TextView arriveAddrTv;
    /**
     * Set only by a location callback with error code 0. Once it is true, initLocation skips
     * locating and just refreshes the route, and canSwitchMode stops checking the start text.
     */
    private boolean locationSucceeded = false;//是否定位成功
    private FragmentManager fragmentManager;
    private NavigationFragment navigationFragment;
    /**
     * Public and only read in this class; canSwitchMode refuses every tab change while it is
     * false.
     */
    public boolean naviReady = false;
    /**
     * Defaults to 1, so initData opens on the car tab with the navigation fragment shown and no
     * bus search run.
     */
    private int travelMode = 1;//1 车导航 2 公交导航 3 骑车导航  4 步行导航
    /**
     * The start coordinates stay 0 until a location fix or a picked place sets them;
     * searchBusRoute and planRoute use them as they are.
     */
    private double myLongitude;//起点经度
    private double myLatitude;//起点纬度
    private double arriveLongitude;//终点经度
    private double arriveLatitude;//终点纬度
    private String arriveAddr;//终点
    @BindView(R.id.content_fragment)
    FrameLayout contentFragment;
    /**
     * The current coordinates are set only from the location fix and are passed to the place
     * picker. A picked place changes the start coordinates but not these.
     */
    private double currentLongitude;//当前位置经度
    private double currentLatitude;//当前位置纬度
    @BindView(R.id.car_tv)
    TextView carTv;
    @BindView(R.id.car_iv)
    ImageView carIv;
    @BindView(R.id.car_layout)
    LinearLayout carLayout;
    @BindView(R.id.bus_tv)
    TextView busTv;
    @BindView(R.id.bus_iv)
    ImageView busIv;
    @BindView(R.id.bus_layout)
    LinearLayout busLayout;
    @BindView(R.id.bike_tv)
    TextView bikeTv;
    @BindView(R.id.bike_iv)
    ImageView bikeIv;
    @BindView(R.id.bike_layout)
    LinearLayout bikeLayout;
    @BindView(R.id.walk_tv)
    TextView walkTv;
    @BindView(R.id.walk_iv)
    ImageView walkIv;
    @BindView(R.id.walk_layout)
    LinearLayout walkLayout;
    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;
    @BindView(R.id.listview)
    WkListView listview;

    /**
     * Replaced only by a successful search that has at least one path; list item clicks index into
     * its paths.
     */
    private BusRouteResult busRouteResult; // 交通结果对象
    private RouteSearch routeSearch;//路线规划
    /**
     * Set from the location fix or from the picker result, and passed to the bus query as its
     * city.
     */
    private String cityCode;//城市代码

    /**
     * @param context         上下文
     * @param arriveLongitude 终点经度
     * @param arriveLatitude  终点纬度
     * @param arriveAddr      终点地址
     */
    public static void start(Context context, double arriveLongitude, double arriveLatitude, String arriveAddr) {
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.putExtra("arriveLongitude", arriveLongitude);
        intent.putExtra("arriveLatitude", arriveLatitude);
        intent.putExtra("arriveAddr", arriveAddr);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigation;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // Missing extras read as 0 for the coordinates and null for the address.
        arriveLongitude = getIntent().getDoubleExtra("arriveLongitude", 0);
        arriveLatitude = getIntent().getDoubleExtra("arriveLatitude", 0);
        arriveAddr = getIntent().getStringExtra("arriveAddr");
        setTitleText("导航");
        arriveAddrTv.setText(arriveAddr);
        // The list and the RouteSearch listener are set up before updateTransportTabs, because bus
        // mode calls searchBusRoute on routeSearch.
        initBusRouteList();
        updateTransportTabs();
    }

    private void initBusRouteList() {
        loadDataView.setLoadingText("路线规划中...");
        loadDataView.setReloadClickArea(false);
        loadDataView.setReloadBtnText("点击重新规划路线");
        // Reload reruns the bus search with the current start, destination and city.
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View v, int status) {
                searchBusRoute();
            }
        });
        listview.setLoadEnable(false);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    if (busRouteResult != null
                            && busRouteResult.getPaths() != null
                            && busRouteResult.getPaths().size() > 0) {
                        Intent intent = new Intent(context.getApplicationContext(),
                                BusRouteDetailActivity.class);
                        // Row positions are offset by one from the path list, so the row at
                        // position 1 opens path 0. An index out of range throws, is caught below,
                        // and the tap does nothing.
                        intent.putExtra("bus_path", busRouteResult.getPaths().get(position - 1));
                        intent.putExtra("bus_result", busRouteResult);
                        // Starting an activity from the application context requires
                        // FLAG_ACTIVITY_NEW_TASK on Android.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launch(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {
                try {
                    // Loading is dismissed on every outcome. busRouteResult is replaced only when
                    // the result has paths, so a failed search leaves the previous result in the
                    // field.
                    dismissLoading();
                    if (errorCode == 1000) {//成功
                        if (result != null && result.getPaths() != null
                                && result.getPaths().size() > 0) {
                            loadDataView.showContent();
                            busRouteResult = result;
                            BusRouteAdapter busRouteAdapter = new BusRouteAdapter(context, busRouteResult);
                            listview.setAdapter(busRouteAdapter);
                        } else {
                            loadDataView.setEmptyText(context.getResources().getString(R.string.no_result));
                            loadDataView.showEmpty();
                        }
                    } else if (errorCode == 1802) {//失败
                        loadDataView.setEmptyText(context.getResources().getString(R.string.no_result));
                        loadDataView.showEmpty();
                    } else if (errorCode == 1002) {//失败
                        loadDataView.setEmptyText(context.getResources().getString(R.string.no_result));
                        loadDataView.showEmpty();

                    } else {
                        loadDataView.setEmptyText(context.getResources().getString(R.string.no_result));
                        loadDataView.showEmpty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This class only calls calculateBusRouteAsyn, so the drive, walk and ride callbacks
            // are left empty.
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
            }
        });
    }

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * 定位当前位置，已定位成功时直接更新导航路线
     */
    public void initLocation() {
        try {
            // A later call after a successful fix reuses the stored start point instead of
            // locating again.
            if (locationSucceeded) {
                updateFragmentRoute();
                return;
            }
            //初始化client
            locationClient = new AMapLocationClient(this.getApplicationContext());
            //设置定位回调监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    try {
                        // Whatever the outcome, the client is stopped after this first callback,
                        // so the 2000 ms interval never produces a second fix.
                        if (aMapLocation != null) {
                            // Error code 0 marks a usable fix. The position is copied into both
                            // the start point and the current point, so a picked place can later
                            // replace the start while the picker still receives the located
                            // position.
                            if (aMapLocation.getErrorCode() == 0) {
                                locationSucceeded = true;
                                myAddrTv.setText("我的位置");
                                myLongitude = aMapLocation.getLongitude();//获取经度
                                myLatitude = aMapLocation.getLatitude();//获取纬度
                                currentLongitude = aMapLocation.getLongitude();//获取经度
                                currentLatitude = aMapLocation.getLatitude();//获取纬度
                                cityCode = aMapLocation.getCityCode();
                                updateFragmentRoute();
                            } else {
                                // Clearing the start text makes canSwitchMode treat the start as
                                // missing until a place is picked.
                                myAddrTv.setText("");
                                showToast("定位失败");
                            }
                        } else {
                            myAddrTv.setText("");
                            showToast("定位失败");
                        }
                        //停止定位
                        locationClient.stopLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //初始化AMapLocationClientOption对象
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            // 设置是否需要显示地址信息
            locationOption.setNeedAddress(true);
            //设置网络请求超时时间
            locationOption.setHttpTimeOut(10 * 1000);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            myAddrTv.setText("定位中...");
            // The start text reads 定位中... until the callback arrives, and canSwitchMode rejects
            // that text as a start point.
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if initLocation got past its early return, which is why it is
        // null-checked here.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @OnClick({R.id.my_addr_tv, R.id.car_layout, R.id.bus_layout, R.id.bike_layout, R.id.walk_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_addr_tv:
                // Opens the place picker with request code 11, which onActivityResult matches, and
                // passes the located position and city code.
                Intent intent1 = new Intent(context, PoiSearchActivity.class);
                intent1.putExtra("longitude", currentLongitude);
                intent1.putExtra("latitude", currentLatitude);
                intent1.putExtra("cityCode", cityCode);
                launchForResult(intent1, 11);
                break;
            case R.id.car_layout:
                // A tab only switches when it differs from the current mode and canSwitchMode
                // allows it. Tapping the active tab does nothing.
                if (travelMode != 1 && canSwitchMode()) {
                    travelMode = 1;
                    updateTransportTabs();
                }
                break;
            case R.id.bus_layout:
                if (travelMode != 2 && canSwitchMode()) {
                    travelMode = 2;
                    updateTransportTabs();
                }
                break;
            case R.id.bike_layout:
                if (travelMode != 3 && canSwitchMode()) {
                    travelMode = 3;
                    updateTransportTabs();
                }
                break;
            case R.id.walk_layout:
                if (travelMode != 4 && canSwitchMode()) {
                    travelMode = 4;
                    updateTransportTabs();
                }
                break;
            default:
                break;
        }
    }


    private boolean canSwitchMode() {
        // Example: naviReady is true, no fix has arrived, and the start text is still 定位中.... The
        // tap then shows 请输入起点 and the mode stays the same. After a place is picked, the text is
        // its address and the switch goes through.
        if (!naviReady) {
            showToast("导航初始化失败");
            return false;
        }
        if (!locationSucceeded) {
            String myAddr = myAddrTv.getText().toString().trim();
            if (TextUtils.isEmpty(myAddr) || "定位中...".equals(myAddr)) {
                showToast("请输入起点");
                return false;
            }
        }
        return true;
    }

    /**
     * 搜索公交路线
     */
    private void searchBusRoute() {
        loadDataView.showLoading();
        // LatLonPoint takes latitude first, so each stored pair is passed as latitude, then
        // longitude.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(myLatitude, myLongitude), new LatLonPoint(arriveLatitude,
                arriveLongitude));
        // 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,
                0, cityCode, 1);
        // The result arrives asynchronously in the onBusRouteSearched listener registered in
        // initBusRouteList.
        routeSearch.calculateBusRouteAsyn(query);
    }

    /**
     * 切换出行方式标签并显示对应内容
     */
    private void updateTransportTabs() {
        // Each branch marks its own tab with the _pre icon and dark text and greys the other
        // three. Only bus mode hides the fragment container and shows the route list.
        if (travelMode == 1) {
            carIv.setImageResource(R.mipmap.car_60x60_icon_pre);
            carTv.setTextColor(Color.parseColor("#392E14"));
            busIv.setImageResource(R.mipmap.bus_60x60_icon);
            busTv.setTextColor(Color.parseColor("#898989"));
            bikeIv.setImageResource(R.mipmap.bike_60x60_icon);
            bikeTv.setTextColor(Color.parseColor("#898989"));
            walkIv.setImageResource(R.mipmap.walk_60x60_icon);
            walkTv.setTextColor(Color.parseColor("#898989"));
            contentFragment.setVisibility(View.VISIBLE);
            loadDataView.setVisibility(View.GONE);
            showNavigationFragment();
        } else if (travelMode == 2) {
            carIv.setImageResource(R.mipmap.car_60x60_icon);
            carTv.setTextColor(Color.parseColor("#898989"));
            busIv.setImageResource(R.mipmap.bus_60x60_icon_pre);
            busTv.setTextColor(Color.parseColor("#392E14"));
            bikeIv.setImageResource(R.mipmap.bike_60x60_icon);
            bikeTv.setTextColor(Color.parseColor("#898989"));
            walkIv.setImageResource(R.mipmap.walk_60x60_icon);
            walkTv.setTextColor(Color.parseColor("#898989"));
            contentFragment.setVisibility(View.GONE);
            loadDataView.setVisibility(View.VISIBLE);
            // The fragment is removed, and its navigation engine stopped and destroyed, before the
            // bus search starts.
            removeNavigationFragment();
            searchBusRoute();
        } else if (travelMode == 3) {
            carIv.setImageResource(R.mipmap.car_60x60_icon);
            carTv.setTextColor(Color.parseColor("#898989"));
            busIv.setImageResource(R.mipmap.bus_60x60_icon);
            busTv.setTextColor(Color.parseColor("#898989"));
            bikeIv.setImageResource(R.mipmap.bike_60x60_icon_pre);
            bikeTv.setTextColor(Color.parseColor("#392E14"));
            walkIv.setImageResource(R.mipmap.walk_60x60_icon);
            walkTv.setTextColor(Color.parseColor("#898989"));
            contentFragment.setVisibility(View.VISIBLE);
            loadDataView.setVisibility(View.GONE);
            showNavigationFragment();
        } else if (travelMode == 4) {
            carIv.setImageResource(R.mipmap.car_60x60_icon);
            carTv.setTextColor(Color.parseColor("#898989"));
            busIv.setImageResource(R.mipmap.bus_60x60_icon);
            busTv.setTextColor(Color.parseColor("#898989"));
            bikeIv.setImageResource(R.mipmap.bike_60x60_icon);
            bikeTv.setTextColor(Color.parseColor("#898989"));
            walkIv.setImageResource(R.mipmap.walk_60x60_icon_pre);
            walkTv.setTextColor(Color.parseColor("#392E14"));
            contentFragment.setVisibility(View.VISIBLE);
            loadDataView.setVisibility(View.GONE);
            showNavigationFragment();
        }
    }

    /**
     * 显示导航内容
     */
    private void showNavigationFragment() {
        // The previous fragment's engine is stopped and destroyed only while navigation is
        // running. A new fragment instance then replaces it, so every call builds a fresh
        // fragment, including when a picked place re-applies the car, bike or walk tab.
        if (navigationFragment != null) {
            if (navigationFragment.naviEngine != null && AMapNavi.isNaviStarted()) {
                navigationFragment.naviEngine.stopNavi();//停止导航
                navigationFragment.naviEngine.destroy();//销毁
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        navigationFragment = new NavigationFragment();
        transaction.replace(R.id.content_fragment, navigationFragment);
        transaction.commit();
    }

    /**
     * 隐藏导航内容
     */
    private void removeNavigationFragment() {
        // Acts only on a fragment that is still attached; its engine is stopped and destroyed
        // before the remove transaction is committed.
        if (navigationFragment != null && navigationFragment.isAdded()) {
            navigationFragment.naviEngine.stopNavi();//停止导航
            navigationFragment.naviEngine.destroy();//销毁
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(navigationFragment);
            transaction.commit();
        }
    }

    /**
     * 更新地图导航方式
     */
    private void updateFragmentRoute() {
        // Bus mode runs a bus search and returns. Car, bike and walk modes all fall through to
        // planRoute with travelMode, which is skipped while no fragment exists.
        if (travelMode != 1) {
            if (travelMode == 2) {
                searchBusRoute();
                return;
            } else if (travelMode == 3) {//骑车导航

            } else if (travelMode == 4) {//步行导航

            }
        }
        if (navigationFragment != null) {
            navigationFragment.planRoute(travelMode, myLongitude, myLatitude, arriveLongitude, arriveLatitude);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 matches the picker request and 1111 is the only result code accepted here; any other
        // result leaves the start point unchanged.
        if (requestCode == 11 && resultCode == 1111) {//地点查询
            if (data == null) return;
            try {
                myLongitude = data.getDoubleExtra("longitude", 0);
                myLatitude = data.getDoubleExtra("latitude", 0);
                // The result extras are read under the keys longitude, latitude, citycode and
                // myaddr; missing coordinates read as 0.
                cityCode = data.getStringExtra("citycode");
                myAddrTv.setText(data.getStringExtra("myaddr"));
                // Re-applying the current tab refreshes the content for the new start: a bus
                // search in bus mode, or a fresh navigation fragment in the other modes.
                updateTransportTabs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
