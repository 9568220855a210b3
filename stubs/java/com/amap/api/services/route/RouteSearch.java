// Stand-in for the AMap route search (a small working replacement): a bus route is computed from the coordinates —
// walk to a stop, ride, walk on — with great-circle distances, the bus and walking speeds, a distance-based fare and
// taxi fare. Trips under 1 km get no bus path. The answer (code 1000) arrives on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalGeo;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RouteSearch {

    public static final int CODE_SUCCESS = 1000;
    /** Start or target is not a usable coordinate. */
    public static final int CODE_INVALID_PARAMS = 1901;

    private static final double MIN_BUS_TRIP = 1000;
    private static final double MAX_WALK_TO_STOP = 500;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final String city;
        private final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public String getCity() {
            return city;
        }

        public int getNightFlag() {
            return nightFlag;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context argument is ignored in this stub, whereas AMap's route search uses it for its
     * network access.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AMap, which sends the query to its online service and answers with real transit
     * lines, this stub ignores the query's mode, city and night flag. It works from the two
     * coordinates alone and computes the whole route on the calling thread before this method
     * returns.
     */
    public void calculateBusRouteAsyn(BusRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom();
        LatLonPoint to = query.getFromAndTo().getTo();
        final BusRouteResult result;
        final int code;
        if (!LocalGeo.isValid(from.getLatitude(), from.getLongitude()) || !LocalGeo.isValid(to.getLatitude(), to.getLongitude())) {
            result = null;
            code = CODE_INVALID_PARAMS;
        } else {
            result = computeBusRoute(from, to);
            code = CODE_SUCCESS;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBusRouteSearched(result, code);
            }
        });
    }

    static BusRouteResult computeBusRoute(LatLonPoint from, LatLonPoint to) {
        double total = LocalGeo.distance(from, to);
        float taxiCost = (float) (13 + Math.max(0, (total - 3000) / 1000) * 2.3);
        List<BusPath> paths = new ArrayList<>();
        if (total >= MIN_BUS_TRIP) {
            double fraction = Math.min(MAX_WALK_TO_STOP, total * 0.1) / total;
            LatLonPoint boarding = LocalGeo.between(from, to, fraction);
            LatLonPoint alighting = LocalGeo.between(from, to, 1 - fraction);
            BusStationItem departure = new BusStationItem(stationName(boarding), boarding);
            BusStationItem arrival = new BusStationItem(stationName(alighting), alighting);

            RouteBusWalkItem walkIn = walk(from, boarding, departure.getBusStationName());
            double busDistance = LocalGeo.distance(boarding, alighting);
            RouteBusLineItem line = new RouteBusLineItem(departure.getBusStationName() + "-" + arrival.getBusStationName(),
                    departure, arrival, Math.max(0, (int) (busDistance / 800) - 1), (float) busDistance,
                    (float) (busDistance / LocalGeo.BUS_SPEED), new ArrayList<>(Arrays.asList(boarding, alighting)));
            RouteBusWalkItem walkOut = walk(alighting, to, "终点");

            BusStep first = new BusStep();
            first.setWalk(walkIn);
            first.setBusLine(line);
            BusStep last = new BusStep();
            last.setWalk(walkOut);

            float walkDistance = walkIn.getDistance() + walkOut.getDistance();
            long duration = walkIn.getDuration() + (long) line.getDuration() + walkOut.getDuration();
            float fare = (float) (2 + Math.ceil(Math.max(0, busDistance - 10000) / 5000));
            paths.add(new BusPath(walkDistance + (float) busDistance, duration, fare, walkDistance, (float) busDistance,
                    new ArrayList<>(Arrays.asList(first, last))));
        }
        return new BusRouteResult(from, to, taxiCost, paths);
    }

    private static RouteBusWalkItem walk(LatLonPoint from, LatLonPoint to, String toName) {
        float distance = (float) LocalGeo.distance(from, to);
        long duration = Math.round(distance / LocalGeo.WALK_SPEED);
        WalkStep step = new WalkStep("步行" + Math.round(distance) + "米到达" + toName, distance, duration,
                new ArrayList<>(Arrays.asList(from, to)));
        return new RouteBusWalkItem(from, to, distance, duration, new ArrayList<>(Collections.singletonList(step)));
    }

    /** A stop is named after the nearest place within 3 km, else after its coordinates. */
    private static String stationName(LatLonPoint point) {
        PoiItem near = LocalGeo.nearest(point.getLatitude(), point.getLongitude(), 3000);
        return near != null ? near.getTitle() + "站"
                : String.format(Locale.ROOT, "%.4f,%.4f", point.getLatitude(), point.getLongitude());
    }
}
