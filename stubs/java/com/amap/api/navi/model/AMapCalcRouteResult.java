// Stand-in for the AMap navigation route-planning outcome: error code (0 when planned), route ids and the planning type.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {

    private final int errorCode;
    private final String errorDescription;
    private final int[] routeid;
    private final int calcRouteType;

    public AMapCalcRouteResult(int errorCode, String errorDescription, int[] routeid, int calcRouteType) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.routeid = routeid;
        this.calcRouteType = calcRouteType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public int[] getRouteid() {
        return routeid;
    }

    /** 0 drive, 1 walk, 2 ride. */
    public int getCalcRouteType() {
        return calcRouteType;
    }
}
