// Stand-in for the AMap route search riding result type (named by the route listener; the app plans riding routes through
// navigation instead): start and target of the search.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RideRouteResult {

    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    public RideRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
