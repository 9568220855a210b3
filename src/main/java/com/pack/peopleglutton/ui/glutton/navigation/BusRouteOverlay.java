/*
 * Draws one bus plan on an AMap map. addToMap places the start and end markers, then a polyline
 * for each walking sub-step and for each bus ride, and records every added marker and line so that
 * removeFromMap can take them off again. allPoints collects every drawn coordinate for zoomToSpan,
 * so calling addToMap first lets the camera fit the whole route; called alone, zoomToSpan fits
 * only the start and end.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one bus plan on the map: start and end markers, walking parts in grey and rides in blue.
 */
public class BusRouteOverlay {

    private final AMap aMap;
    private final BusPath busPath;
    private final LatLng start;
    private final LatLng target;
    /**
     * The overlay keeps these handles so that only its own markers and lines are removed, leaving
     * the rest of the map alone.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<LatLng> allPoints = new ArrayList<>();

    public BusRouteOverlay(Context context, AMap aMap, BusPath busPath, LatLonPoint start, LatLonPoint target) {
        this.aMap = aMap;
        this.busPath = busPath;
        // toLatLng reads the point directly, so start and target must not be null.
        this.start = toLatLng(start);
        this.target = toLatLng(target);
    }

    public void addToMap() {
        // Removing first makes addToMap repeatable: a second call redraws the route instead of
        // doubling the markers and lines.
        removeFromMap();
        allPoints.clear();
        allPoints.add(start);
        allPoints.add(target);
        markers.add(aMap.addMarker(new MarkerOptions().position(start).title("起点")));
        markers.add(aMap.addMarker(new MarkerOptions().position(target).title("终点")));
        // The two markers are drawn even when there is no path or step list, so the endpoints
        // still show.
        if (busPath == null || busPath.getSteps() == null) {
            return;
        }
        for (BusStep step : busPath.getSteps()) {
            if (step.getWalk() != null && step.getWalk().getSteps() != null) {
                for (WalkStep walkStep : step.getWalk().getSteps()) {
                    // Every walking sub-step becomes its own grey line, drawn before that step's
                    // bus ride.
                    addLine(walkStep.getPolyline(), Color.GRAY);
                }
            }
            if (step.getBusLine() != null) {
                addLine(step.getBusLine().getPolyline(), Color.parseColor("#3A7BF3"));
            }
        }
    }

    private void addLine(List<LatLonPoint> points, int color) {
        // A polyline needs at least two points, so a null line, or a line of zero or one point, is
        // skipped and adds nothing to the bounds.
        if (points == null || points.size() < 2) {
            return;
        }
        List<LatLng> line = new ArrayList<>();
        for (LatLonPoint point : points) {
            line.add(toLatLng(point));
        }
        // The converted points feed zoomToSpan, so the camera also fits any detour that goes
        // beyond the start and end.
        allPoints.addAll(line);
        polylines.add(aMap.addPolyline(new PolylineOptions().addAll(line).width(12f).color(color)));
    }

    /**
     * allPoints is left as it is, so zoomToSpan after removal still frames the last route drawn.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * Moves the camera so that the whole route is in view.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(start);
        builder.include(target);
        for (LatLng point : allPoints) {
            builder.include(point);
        }
        // newLatLngBounds keeps a padding of 50 pixels around the bounds, so points on the route's
        // edge are not drawn against the map border.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
