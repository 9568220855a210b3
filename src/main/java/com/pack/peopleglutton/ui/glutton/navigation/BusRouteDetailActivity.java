/*
 * Shows one bus route from a search result: a summary line with duration, distance and estimated
 * taxi fare, a list of the route's segments, and a map that can draw the route. initData forwards
 * onCreate to the map view, reads the path and the full result from the intent, and then builds
 * the views. The "地图" title action hides the detail layout and shows the map. onMapLoaded draws
 * the route overlay if one has been built. The map view's resume, pause and destroy calls are
 * forwarded from the matching activity callbacks.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.caltezo.widget.TitleBarLayout;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;

public class BusRouteDetailActivity extends BaseActivity implements
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener,
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {
    private ListView segmentListView;
    private BusSegmentListAdapter segmentAdapter;
    private BusPath busPath;
    private BusRouteResult busRouteResult;

    private TextView firstLineTv;
    private TextView secondLineTv;
    private LinearLayout busPathLayout;
    private MapView mapView;
    /**
     * Built only in switchToMapView, so it stays null until the map action is tapped; onMapLoaded
     * checks for that.
     */
    private BusRouteOverlay busRouteOverlay;
    /**
     * Fetched from mapView on first use in initViews; all listener registration, clearing and
     * drawing go through it.
     */
    private AMap aMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_route_detail;
    }

    /**
     * Forwarding each lifecycle callback keeps the map view's rendering in step with the activity;
     * mapView must already be assigned by initData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        mapView = findViewById(R.id.route_map);
        // The map view needs onCreate forwarded before initViews calls getMap on it.
        mapView.onCreate(savedInstanceState);
        readExtras();
        initViews();
    }

    private void initTitleBar() {
        setTitleText("公交路线详情");
        setTitleBarAction(TitleBarLayout.TitleBarStyle.LEFT_IMG_RIGHT_TXT);
        getTitleBar().setRightTextString("地图");
        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToMapView();
            }
        });
    }

    /**
     * Reads the path and the full result from the extras. initViews uses both without a null
     * check, so the launching screen must always supply both.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            busPath = (BusPath) intent.getParcelableExtra("bus_path");
            busRouteResult = (BusRouteResult) intent.getParcelableExtra(
                    "bus_result");
        }
    }

    private void initViews() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setMapListeners();
        firstLineTv = (TextView) findViewById(R.id.firstline);
        secondLineTv = (TextView) findViewById(R.id.secondline);
        // Both values are cast to int before formatting, so any fractional part is dropped.
        String dur = RouteFormatter.formatDuration((int) busPath.getDuration());
        String dis = RouteFormatter.formatDistance((int) busPath.getDistance());
        firstLineTv.setText(dur + "(" + dis + ")");
        // The cast truncates rather than rounds, so a taxi cost of 23.8 is shown as 打车约23元.
        int taxiCost = (int) busRouteResult.getTaxiCost();
        secondLineTv.setText("打车约" + taxiCost + "元");
        secondLineTv.setVisibility(View.VISIBLE);
        busPathLayout = findViewById(R.id.bus_path);
        initSegmentList();
    }

    private void setMapListeners() {
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    private void initSegmentList() {
        segmentListView = (ListView) findViewById(R.id.bus_segment_list);
        // The adapter is built from the path's step list and uses the application context rather
        // than the activity.
        segmentAdapter = new BusSegmentListAdapter(
                getApplicationContext(), busPath.getSteps());
        segmentListView.setAdapter(segmentAdapter);
    }

    private void switchToMapView() {
        setTitleBarAction(TitleBarLayout.TitleBarStyle.LEFT_IMG);
        busPathLayout.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
        // Clearing first removes anything drawn earlier before a new overlay is built from the
        // path and the result's start and target positions.
        aMap.clear();
        busRouteOverlay = new BusRouteOverlay(this, aMap, busPath, busRouteResult.getStartPos(), busRouteResult.getTargetPos());
        busRouteOverlay.removeFromMap();
    }

    @Override
    public void onMapLoaded() {
        // If the map finishes loading before the map action has been tapped, the overlay is still
        // null and nothing is drawn here.
        if (busRouteOverlay != null) {
            busRouteOverlay.addToMap();
            busRouteOverlay.zoomToSpan();
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from both adapter methods leaves info windows to the map's default
        // rendering.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }
}
