// Stand-in for the AMap map view (renderer): an empty view that holds the map controller and follows the lifecycle
// calls; the map counts as loaded once the view is created and shown.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * An empty view that renders no map, unlike the real one. The map counts as loaded, with no tiles
 * drawn, once onCreate has run and a posted check finds the view shown and not destroyed; the real
 * map reports loaded only after rendering.
 */
public class MapView extends FrameLayout {

    private static final String KEY_CAMERA = "amap.camera";

    private final AMap map = new AMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean created;
    private boolean resumed;
    private boolean destroyed;
    private final Runnable loadCheck = new Runnable() {
        @Override
        public void run() {
            if (created && !destroyed && isShown()) map.onLoaded();
        }
    };

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAMERA)) {
            double[] camera = savedInstanceState.getDoubleArray(KEY_CAMERA);
            map.restoreCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
        created = true;
        scheduleLoadCheck();
    }

    public void onResume() {
        resumed = true;
        scheduleLoadCheck();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacks(loadCheck);
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    public boolean isResumed() {
        return resumed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleLoadCheck();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) scheduleLoadCheck();
    }

    private void scheduleLoadCheck() {
        if (created && !destroyed && !map.isLoaded()) {
            handler.removeCallbacks(loadCheck);
            handler.post(loadCheck);
        }
    }
}
