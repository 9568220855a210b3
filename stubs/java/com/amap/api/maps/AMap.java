// Stand-in for the AMap map controller (renderer): keeps the markers, lines and camera the code sets and calls its
// listeners (map loaded once the map view is created and shown). Nothing is drawn.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, lines and the camera in plain fields and draws nothing, unlike the real map.
 * MapView calls onLoaded, which fires the loaded listener at most once. performClick and
 * performInfoWindowClick let tests send taps that the real map gets only from touches.
 */
public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Zoom levels of the map, as the 256-pixel-tile scale of the world. */
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.9087, 116.3975), 10);
    private boolean loaded;
    private OnMapLoadedListener onMapLoadedListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(View view) {
        this.view = view;
    }

    void onLoaded() {
        if (loaded) return;
        loaded = true;
        if (onMapLoadedListener != null) onMapLoadedListener.onMapLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Markers currently on the map. */
    public List<Marker> getMapScreenMarkers() {
        // Returns every added marker whatever the camera shows, while the real map returns only
        // the markers inside the visible screen area.
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            cameraPosition = new CameraPosition(update.target, clampZoom(update.zoom));
            return;
        }
        LatLng sw = update.bounds.southwest;
        LatLng ne = update.bounds.northeast;
        LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        int width = Math.max(1, (view.getWidth() > 0 ? view.getWidth() : 1080) - 2 * update.padding);
        int height = Math.max(1, (view.getHeight() > 0 ? view.getHeight() : 1080) - 2 * update.padding);
        double lngSpan = Math.max(1e-6, ne.longitude - sw.longitude);
        double latSpan = Math.max(1e-6, (ne.latitude - sw.latitude) / Math.cos(Math.toRadians(center.latitude)));
        double zoom = Math.min(log2(width * 360.0 / (256 * lngSpan)), log2(height * 360.0 / (256 * latSpan)));
        cameraPosition = new CameraPosition(center, clampZoom((float) zoom));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** A tap on the map at latLng: a marker there gets the marker click, else the map gets the map click. */
    public void performClick(LatLng latLng) {
        for (Marker marker : new ArrayList<>(markers)) {
            if (latLng.equals(marker.getPosition())) {
                if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClick(marker);
                return;
            }
        }
        if (onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }

    /** A tap on the marker's info window; its view comes from the adapter. */
    public View performInfoWindowClick(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
        return window;
    }

    void restoreCamera(CameraPosition position) {
        cameraPosition = position;
    }
}
