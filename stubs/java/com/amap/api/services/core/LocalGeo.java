// Part of the AMap stand-ins (search, location, navigation): the place data file stubs/resources/amap/pois.json,
// great-circle (haversine) distances and the travel speeds per mode used to compute routes.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalGeo {

    /** Travel speeds in metres per second. */
    public static final double WALK_SPEED = 1.2;
    public static final double RIDE_SPEED = 4.2;
    public static final double BUS_SPEED = 5.5;
    public static final double DRIVE_SPEED = 11.0;

    private static final double EARTH_RADIUS = 6371000.0;
    private static List<PoiItem> pois;

    private LocalGeo() {
    }

    /** All places of the data file, in file order. */
    public static synchronized List<PoiItem> pois() {
        if (pois == null) {
            List<PoiItem> list = new ArrayList<>();
            try (InputStream in = LocalGeo.class.getResourceAsStream("/amap/pois.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                JSONArray array = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("pois");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    list.add(new PoiItem(o.getString("id"), new LatLonPoint(o.getDouble("lat"), o.getDouble("lng")),
                            o.getString("name"), o.getString("address"), o.getString("province"), o.getString("city"),
                            o.getString("cityCode"), o.getString("district"), o.getString("type")));
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read amap/pois.json", e);
            }
            pois = Collections.unmodifiableList(list);
        }
        return pois;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public static double distance(LatLonPoint a, LatLonPoint b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** The place nearest to the point within maxMetres, or null. */
    public static PoiItem nearest(double lat, double lng, double maxMetres) {
        PoiItem best = null;
        double bestDistance = maxMetres;
        for (PoiItem poi : pois()) {
            double d = distance(lat, lng, poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
            if (d <= bestDistance) {
                best = poi;
                bestDistance = d;
            }
        }
        return best;
    }

    /** The point at fraction f (0..1) of the way from a to b. */
    public static LatLonPoint between(LatLonPoint a, LatLonPoint b, double f) {
        return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
    }

    /** Whether the point is a usable coordinate (not 0,0 and within range). */
    public static boolean isValid(double lat, double lng) {
        return !(lat == 0 && lng == 0) && Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
    }
}
