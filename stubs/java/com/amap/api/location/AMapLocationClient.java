// Stand-in for the AMap location client (device): reports the position the peopleglutton.location system property
// gives ("lat,lng"), with the address of the nearest place in the search stand-in's data file when the option asks for
// one; when the property is unset or unreadable it reports a location error through the same listener. Reports come on
// the main thread, once per interval while started.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalGeo;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {

    public static final String LOCATION_PROPERTY = "peopleglutton.location";
    /** The nearest place within this distance gives the address. */
    private static final double ADDRESS_RADIUS = 20000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (option.isOnceLocation()) started = false;
            AMapLocationListener current = listener;
            if (current != null) current.onLocationChanged(locate());
            if (started) handler.postDelayed(this, Math.max(1000, option.getInterval()));
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String setting = System.getProperty(LOCATION_PROPERTY);
        String[] parts = setting == null ? new String[0] : setting.split(",");
        double lat;
        double lng;
        try {
            if (parts.length != 2) throw new NumberFormatException(String.valueOf(setting));
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
            if (!LocalGeo.isValid(lat, lng)) throw new NumberFormatException(setting);
        } catch (NumberFormatException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo(setting == null ? "no position: " + LOCATION_PROPERTY + " is not set"
                    : "no position: " + LOCATION_PROPERTY + " is not \"lat,lng\": " + setting);
            return location;
        }
        location.setLatitude(lat);
        location.setLongitude(lng);
        if (option.isNeedAddress()) {
            PoiItem near = LocalGeo.nearest(lat, lng, ADDRESS_RADIUS);
            if (near != null) {
                location.setProvince(near.getProvinceName());
                location.setCity(near.getCityName());
                location.setDistrict(near.getAdName());
                location.setCityCode(near.getCityCode());
                location.setAddress(near.getProvinceName().equals(near.getCityName())
                        ? near.getCityName() + near.getSnippet() : near.getProvinceName() + near.getCityName() + near.getSnippet());
            }
        }
        return location;
    }
}
