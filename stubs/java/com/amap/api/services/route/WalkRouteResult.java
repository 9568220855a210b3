// Stand-in for the AMap route search walking result type (named by the route listener; the app plans walking routes through
// navigation instead): start and target of the search.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkRouteResult {

    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    public WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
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
