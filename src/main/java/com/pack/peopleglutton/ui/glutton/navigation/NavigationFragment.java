/*
 * Hosts an AMap navigation view and the navigation engine. It sets both up when data is
 * initialised, forwards resume, pause and destroy to them, and requests routes through planRoute.
 * Engine callbacks drive the sequence: a successful initialisation marks the hosting
 * NavigationActivity ready and asks it to start locating, and a route result delivered through the
 * int-array success callback starts GPS guidance. Cancelling from the navigation view sends a back
 * press to the activity.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class NavigationFragment extends BaseFragment {
    @BindView(R.id.navi_view)
    AMapNaviView mAMapNaviView;

   /**
    * Set by initNavi. planRoute calls the engine directly, so it must only be called after
    * initialisation has run.
    */
   public AMapNavi naviEngine;

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initNavi calls onCreate on mAMapNaviView without a guard, so the view must already be
        // bound when initData runs.
        initNavi(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The null guard skips the forwarded call when the view is not bound.
        if(mAMapNaviView!=null){
            mAMapNaviView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAMapNaviView!=null){
            mAMapNaviView.onPause();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is destroyed before the engine. The engine is stopped before it is destroyed,
        // so any running guidance ends first.
        if(mAMapNaviView!=null){
            mAMapNaviView.onDestroy();
        }
        if(naviEngine!=null){
            naviEngine.stopNavi();
            naviEngine.destroy();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_navigation;
    }


    private void initNavi(Bundle savedInstanceState){
        // The application context is passed so the engine does not keep this fragment's host
        // alive.
        naviEngine=AMapNavi.getInstance(context.getApplicationContext());
        // Spoken guidance uses the engine's built-in voice.
        naviEngine.setUseInnerVoice(true);
        naviEngine.addAMapNaviListener(new AMapNaviListener() {
            @Override
            public void onInitNaviFailure() {
                // The try/catch keeps a failure to show the toast from escaping the engine
                // callback.
                try {
                    showToast("初始化导航失败，请重新进入");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInitNaviSuccess() {
                // Only a NavigationActivity host is told the engine is ready. The flag is set
                // before initLocation is called, so naviReady is already true while locating
                // starts.
                if(context!=null && context instanceof NavigationActivity){
                    ((NavigationActivity)context).naviReady=true;
                    ((NavigationActivity)context).initLocation();
                }
            }

            @Override
            public void onStartNavi(int i) {

            }

            @Override
            public void onTrafficStatusUpdate() {

            }

            @Override
            public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

            }

            @Override
            public void onGetNavigationText(int i, String s) {

            }

            @Override
            public void onEndEmulatorNavi() {

            }

            @Override
            public void onArriveDestination() {

            }

            @Override
            public void onCalculateRouteFailure(int i) {

            }

            @Override
            public void onReCalculateRouteForYaw() {

            }

            @Override
            public void onReCalculateRouteForTrafficJam() {

            }

            @Override
            public void onArrivedWayPoint(int i) {

            }

            @Override
            public void onGpsOpenStatus(boolean b) {

            }

            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {

            }

            @Override
            public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

            }

            @Override
            public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

            }

            @Override
            public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

            }

            @Override
            public void showCross(AMapNaviCross aMapNaviCross) {

            }

            @Override
            public void hideCross() {

            }

            @Override
            public void showModeCross(AMapModelCross aMapModelCross) {

            }

            @Override
            public void hideModeCross() {

            }

            @Override
            public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

            }

            @Override
            public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

            }

            @Override
            public void hideLaneInfo() {

            }

            @Override
            public void onCalculateRouteSuccess(int[] ints) {

                // The isNaviStarted check stops a further route result from restarting guidance
                // that is already running.
                try {
                    if(naviEngine!=null){
                        if(!AMapNavi.isNaviStarted()){
                            // NaviType.GPS follows the device's real position rather than
                            // simulating the trip.
                            naviEngine.startNavi(NaviType.GPS);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyParallelRoad(int i) {

            }

            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

            }

            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

            }

            @Override
            public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

            }

            @Override
            public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

            }

            @Override
            public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

            }

            @Override
            public void onPlayRing(int i) {

            }

            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

            }

            @Override
            public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

            }

            @Override
            public void onGetNavigationText(String s) {

            }

            @Override
            public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

            }

        });
        // The view receives the saved state through onCreate before use; the listener set next
        // handles the view's own buttons.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(new AMapNaviViewListener() {
            @Override
            public void onNaviSetting() {

            }

            @Override
            public void onNaviCancel() {
                try {
                    // Cancelling navigation is treated like pressing back in the host activity,
                    // and any exception is printed rather than thrown.
                    if(context!=null && context instanceof NavigationActivity){
                        ((NavigationActivity)context).onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onNaviBackClick() {
                return false;
            }

            @Override
            public void onNaviMapMode(int i) {

            }

            @Override
            public void onNaviTurnClick() {

            }

            @Override
            public void onNextRoadClick() {

            }

            @Override
            public void onScanViewButtonClick() {

            }

            @Override
            public void onLockMap(boolean b) {

            }

            @Override
            public void onNaviViewLoaded() {

            }

            @Override
            public void onMapTypeChanged(int i) {

            }

            @Override
            public void onNaviViewShowMode(int i) {

            }
        });
    }

    /**
     * Requests a route from the start point to the end point for trafficMode 1 (drive), 3 (ride)
     * or 4 (walk). Coordinates arrive longitude first. Nothing is returned; the outcome reaches
     * the engine listener registered in initNavi. Exceptions are printed and swallowed, so a
     * failed request leaves only a log entry.
     */
    public void planRoute(int trafficMode,double startLongitude,double startLatitude,double endLongitude,double endLatitude){
        if(trafficMode==1){
            try {
                // If the conversion throws, the strategy stays 0 and the drive request still goes
                // ahead with that value.
                int naviStrategy=0;

                try {
                    // The first of the five flags is set and the other four are cleared; the
                    // engine turns that combination into its strategy code.
                    naviStrategy=naviEngine.strategyConvert(true,false,false,false,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Drive calculation takes lists of start and end points. Each list here holds one
                // point, and the null argument passes no waypoints.
                List<NaviLatLng> sList=new ArrayList<>();
                NaviLatLng naviLatLng=new NaviLatLng();
                naviLatLng.setLongitude(startLongitude);
                naviLatLng.setLatitude(startLatitude);
                sList.add(naviLatLng);
                List<NaviLatLng> eList=new ArrayList<>();
                NaviLatLng naviLatLng2=new NaviLatLng();
                naviLatLng2.setLongitude(endLongitude);
                naviLatLng2.setLatitude(endLatitude);
                eList.add(naviLatLng2);

                naviEngine.calculateDriveRoute(sList,eList,null,naviStrategy);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }else if(trafficMode==2){ //公交路线查询

        }else if(trafficMode==3){ //骑行
            try {
                // NaviLatLng's constructor takes latitude before longitude, so the arguments are
                // swapped relative to planRoute's parameter order. For example, a start at lon
                // 116.4, lat 39.9 becomes new NaviLatLng(39.9, 116.4).
                naviEngine.calculateRideRoute(new NaviLatLng(startLatitude,startLongitude),new NaviLatLng(endLatitude,endLongitude));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(trafficMode==4){ //步行
            try {
                // Same latitude-first construction as the ride case.
                naviEngine.calculateWalkRoute(new NaviLatLng(startLatitude,startLongitude),new NaviLatLng(endLatitude,endLongitude));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
