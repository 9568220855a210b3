// Stand-in for the AMap navigation engine (device): plans drive, ride and walk routes from the coordinates
// (great-circle length, time at the mode's speed), keeps the planned route, the strategy and the started state, and
// calls its listeners on the main thread; a listener added once the engine is ready gets its own init callback. No
// device moves, so no turn-by-turn events follow the start.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LocalGeo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {

    /** Route planning types as reported in AMapCalcRouteResult. */
    public static final int CALC_DRIVE = 0;
    public static final int CALC_WALK = 1;
    public static final int CALC_RIDE = 2;
    /** Planning failed: a point is missing or not a usable coordinate. */
    public static final int ERROR_INVALID_PARAMS = 4;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static AMapNavi instance;
    private static boolean naviStarted;

    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private boolean initialized;
    private boolean useInnerVoice;
    private int strategy;
    private AMapNaviPath naviPath;
    private int nextRouteId = 1;

    private AMapNavi() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                for (AMapNaviListener listener : listeners) listener.onInitNaviSuccess();
            }
        });
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public static boolean isNaviStarted() {
        return naviStarted;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** A listener added after the engine is ready gets its own init callback. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (initialized) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.contains(listener)) listener.onInitNaviSuccess();
                    }
                });
            }
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    public boolean isUseInnerVoice() {
        return useInnerVoice;
    }

    /** Encodes the drive preferences as one strategy value (one bit each); avoiding and preferring highways exclude each other. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway,
                               boolean multipleRoute) {
        if (avoidHighway && prioritiseHighway) {
            throw new IllegalArgumentException("avoidHighway and prioritiseHighway exclude each other");
        }
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public int getStrategy() {
        return strategy;
    }

    /** Plans a drive route from the first start through the way points to the first end. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        this.strategy = strategy;
        List<NaviLatLng> points = new ArrayList<>();
        if (from != null && !from.isEmpty()) points.add(from.get(0));
        if (wayPoints != null) points.addAll(wayPoints);
        if (to != null && !to.isEmpty()) points.add(to.get(0));
        return plan(points, from == null || from.isEmpty() || to == null || to.isEmpty(), LocalGeo.DRIVE_SPEED, CALC_DRIVE);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return plan(pair(from, to), from == null || to == null, LocalGeo.RIDE_SPEED, CALC_RIDE);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return plan(pair(from, to), from == null || to == null, LocalGeo.WALK_SPEED, CALC_WALK);
    }

    private static List<NaviLatLng> pair(NaviLatLng from, NaviLatLng to) {
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        return points;
    }

    private boolean plan(List<NaviLatLng> points, boolean missingEnd, double speed, final int type) {
        boolean valid = !missingEnd;
        for (NaviLatLng p : points) {
            if (p == null || !LocalGeo.isValid(p.getLatitude(), p.getLongitude())) valid = false;
        }
        if (!valid) {
            final AMapCalcRouteResult failure = new AMapCalcRouteResult(ERROR_INVALID_PARAMS, "invalid start or end", null, type);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (AMapNaviListener listener : listeners) {
                        listener.onCalculateRouteFailure(ERROR_INVALID_PARAMS);
                        listener.onCalculateRouteFailure(failure);
                    }
                }
            });
            return false;
        }
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += LocalGeo.distance(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude(),
                    points.get(i).getLatitude(), points.get(i).getLongitude());
        }
        naviPath = new AMapNaviPath(points.get(0), points.get(points.size() - 1), (int) Math.round(length),
                (int) Math.round(length / speed));
        final int[] routeIds = {nextRouteId++};
        final AMapCalcRouteResult success = new AMapCalcRouteResult(0, "success", routeIds, type);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : listeners) {
                    listener.onCalculateRouteSuccess(routeIds);
                    listener.onCalculateRouteSuccess(success);
                }
            }
        });
        return true;
    }

    /** The last planned route, or null. */
    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /** Starts navigation along the planned route; false when no route is planned. */
    public boolean startNavi(final int naviType) {
        if (naviPath == null) return false;
        naviStarted = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : listeners) listener.onStartNavi(naviType);
            }
        });
        return true;
    }

    public void stopNavi() {
        naviStarted = false;
    }

    public void destroy() {
        synchronized (AMapNavi.class) {
            naviStarted = false;
            listeners.clear();
            naviPath = null;
            if (instance == this) instance = null;
        }
    }
}
