// Stand-in for the AMap location listener: told each position (or location error) the location stand-in reports.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
